/*
 * Hosts a quote-sharing screen. On first creation it reads EXTRA_TEXT, or falls back to built-in
 * text, and shows it in a ShareReadRateFragment with an empty comment. The fragment's share action
 * finishes the activity with RESULT_OK, and Up is routed to onBackPressed.
 */
package com.cyvevo.bookstall.simpleandroid.readrate.share;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cyvevo.bookstall.R;

public class ShareReadRateActivity extends SherlockFragmentActivity implements ShareReadRateFragment.OnShareReadRateFragmentCallback {

	/**
	 * Fallback quote, used only when the launching intent carries no EXTRA_TEXT.
	 */
	private static final String DUMMY_QUOTE = "Сказка фольклорная — эпический жанр письменного и устного народного творчества: прозаический устный рассказ о вымышленных событиях в фольклоре разных народов[1]. Вид повествовательного, в основном, прозаического фольклора (сказочная проза), включающий в себя разножанровые произведения, тексты которых опираются на вымысел. Сказочный фольклор противостоит «достоверному» фольклорному повествованию (несказочная проза) (см. миф, былина, историческая песня, духовные стихи, легенда, демонологические рассказы, сказ, предание, быличка).Сказка литературная — эпический жанр: ориентированное на вымысел произведение, тесно связанное с народной сказкой, но, в отличие от неё, принадлежащее конкретному автору, не бытовавшее до публикации в устной форме и не имевшее вариантов[2]. Литературная сказка либо подражает фольклорной (литературная сказка, написанная в народнопоэтическом стиле), либо создаёт дидактическое произведение (см. дидактическая литература) на основе нефольклорных сюжетов. Фольклорная сказка исторически предшествует литературной.";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a configuration change the fragment manager restores the existing fragment with
		// its arguments. A new one is added only on first creation; replacing it again would
		// discard the restored comment.
		if (savedInstanceState == null) {
			String quote = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			if (quote == null)
				quote = DUMMY_QUOTE;
			// Starts with no comment, so the edit field opens empty.
			String comment = null;
			replaceFragment(ShareReadRateFragment.newInstance(quote, comment));
		}
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.sa_actionbar_bg_dark_gray));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.slide_item_readrate);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
		// Up navigation: the native home id or the ActionBarSherlock one
		if (android.R.id.home == id || R.id.abs__home == id) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both hardware Back and Up end here. The superclass handles the press first, then
	 * RESULT_CANCELED is set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}

	/**
	 * Reports RESULT_OK with no data intent and closes the screen.
	 */
	@Override
	public void onShareClicked(String quote, String comment) {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * No layout is set on the activity, so the fragment goes straight into the window's content
	 * root.
	 */
	private void replaceFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, fragment)
			.commit();
	}
}
