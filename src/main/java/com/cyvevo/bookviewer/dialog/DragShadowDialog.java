package com.cyvevo.bookviewer.dialog;

/** The outline of a dialog the user drags while editing the reader's layout; it follows the finger. */
public class DragShadowDialog extends ReaderSimpleDialog {
    @Override
    protected void fill() {
        column.setBackgroundColor(0x40000000);
    }

    private int x, y;

    /** Puts the shadow's middle at the screen point (x, y). */
    public void moveto(float x, float y) {
        this.x = (int) x;
        this.y = (int) y;
        if (getView() == null)
            return;
        getView().setX(x - getView().getWidth() / 2f);
        getView().setY(y - getView().getHeight() / 2f);
    }

    /** Where the shadow's middle is on the screen: where it would be dropped. */
    public int getX() { return x; }
    public int getY() { return y; }
}
