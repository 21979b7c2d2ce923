package com.cyvevo.bookviewer.dialog;

import android.view.View;
import android.widget.Button;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;

/**
 * Offered after a jump (to the book's begin or end, by a link, back or forward): its buttons go
 * back to where the reader was, or forward again, each with the page it goes to, and hidden when
 * there is no such position.
 */
public class JumpBackDialog extends ReaderSimpleDialog {
    private Button back, forw;

    @Override
    protected void fill() {
        back = addButton("", v -> jump(Cmd.NavBack));
        forw = addButton("", v -> jump(Cmd.NavForward));
        update();
    }

    private void jump(Cmd cmd) {
        ((ReaderActivity) getActivity()).onAction(cmd);
        update();
    }

    @Override
    public void update() {
        super.update();
        if (back == null || !(getActivity() instanceof ReaderActivity))
            return;
        show(back, R.string.cmd_NavBack, "bookviewer.pageback");
        show(forw, R.string.cmd_NavForward, "bookviewer.pageforw");
    }

    /** The page property gives "?" when there is no position that way. */
    private void show(Button b, int text, String page_property) {
        String page = ((ReaderActivity) getActivity()).getAppsPropertyValue(page_property);
        b.setVisibility("?".equals(page) ? View.GONE : View.VISIBLE);
        b.setText(getString(text) + " " + page);
    }
}
