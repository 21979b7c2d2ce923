/*
 * Maps each ScanDirectoryType to a state index 0 to 3 and back; the two switches mirror each
 * other, so a round trip keeps the value.
 */
package com.cyvevo.bookstall.simpleandroid.scan;

import com.cyvevo.books.scanpreference.ScanDirectoryPreference.ScanDirectoryType;

public class StateButtonUtil {

    static int toStateButtonState(ScanDirectoryType type) {
        int state;

        switch (type) {
            case WHITE:
                state = 0;
                break;

            case BLACK:
                state = 1;
                break;

            case LIGHT:
                state = 2;
                break;

            case DARK:
                state = 3;
                break;

            default:
                // Any type not listed above throws.
                throw new IllegalStateException();
        }

        return state;
    }

    static ScanDirectoryType toScanDirectoryType(int state) {
        ScanDirectoryType type;

        switch (state) {
            case 0:
                type = ScanDirectoryType.WHITE;
                break;

            case 1:
                type = ScanDirectoryType.BLACK;
                break;

            case 2:
                type = ScanDirectoryType.LIGHT;
                break;

            default:
                // Every other int, including out-of-range values, maps to DARK.
                type = ScanDirectoryType.DARK;
                break;
        }

        return type;
    }

}
