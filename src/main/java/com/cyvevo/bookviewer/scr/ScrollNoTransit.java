package com.cyvevo.bookviewer.scr;

import android.graphics.Matrix;

import com.cyvevo.bookviewer.DrawWrapper;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrPos;

/**
 * The book as one continuous scroll standing still: the sections follow each other downwards,
 * each shifted by its distance from the section of the position, plus the position's offset (the
 * place of that section's top in the view, negative once it has scrolled up).
 */
public class ScrollNoTransit extends AbstractViewState {
	private final Matrix section_matrix = new Matrix();

	public ScrollNoTransit(ScrPos spos) {
		super(spos);
	}

	@Override
	public void drawTransit(DrawWrapper dw, int flags) {
		long sect = spos.getSectNo();
		for (ScrImage img : smgr.getAllScrImages()) {
			if (img.getSurfaceData() == null)
				continue;
			long dy = smgr.getSectionsOffs(img.secno, sect) + spos.getYoffs();
			section_matrix.setTranslate(spos.getXoffs(), dy);
			int layer = dw.pushMatrix(section_matrix);
			try {
				dw.drawScrTileImage(img, 0);
				dw.drawSelections(smgr, img.secno, Integer.MIN_VALUE, flags);
			} finally {
				dw.popMatrix(layer);
			}
		}
	}
}
