package com.cyvevo.bookviewer.lib;

public enum  StateChange {
    SC_EXT_LIB_START,              //start inbox, start library, start all libraries processing
    SC_EXT_LIB_STOP,               //stop inbox scanning, stop library, stop all libraries processing
    SC_DOCUMENT_LOADED,            //document has loaded
    SC_DOCUMENT_LOAD_ERROR,        //document load error
    SC_DOCUMENT_CLOSED,            //document closed
    SC_READER_LIB_STOP,            //reader library is exited (crengine)
    SC_LAYOUT_SECTION_UPDATED,      //layout for current section updated
    //  This notification may be send from the async thread -- send them
    //  to the java side on the next event
    SC_TOC_CHANGED,                  //table of contents changed
    /**
     * The native side checks each name against its ordinal when this enum loads, so reordering or
     * inserting constants must match the native declaration.
     */
    SC_SCTRL_ALL_VIS_DRAWN      //response will call when all scroll control images of visible text will be drawn
    ;

    public static final StateChange[] VALUES = StateChange.values();
    // method checks if the notification declaration is order independent
    private static native void checkDeclaration(String name, int ord);
    private StateChange() {
        checkDeclaration(name(), ordinal());
    }
}
