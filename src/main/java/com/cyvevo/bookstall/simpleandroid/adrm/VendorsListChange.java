/*
 * Callback for receiving a replacement list of parsed vendor entries when the vendor list changes.
 */
package com.cyvevo.bookstall.simpleandroid.adrm;

import java.util.List;

public interface VendorsListChange {
	public void vendorsListChanged(List<VendorParser.VendorStruct> new_list);
}
