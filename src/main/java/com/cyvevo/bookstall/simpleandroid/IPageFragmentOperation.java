package com.cyvevo.bookstall.simpleandroid;

import com.cyvevo.bookstall.interfaces.ContentContext;
import com.cyvevo.bookstall.widget.refresh.IRefreshController;

/**
 * Operations a library page fragment provides.
 */
public interface IPageFragmentOperation {
       
    /**
     * Close current action mode if it open.
     */
    void closeActionMode();
    
    /**
     * Handle the back key press.
     */
    boolean onBackPressed();
    
    
    /**
     * Called when the fragment page gets selected.
     */
    void onFragmentSelected();
    
    
    /**
     * Set item size for the page.
     * @param size - size of item in columns
     * @param pageContentContext - context set on current page
     */
    boolean setSize(int size, ContentContext pageContentContext, boolean force);
    
    /**
     * Handle sorting or filter change.
     */
    void handleFilterOrSorting(boolean filterNotSorting);
    
    
    /**
     * Return refresh controller for current fragment
     */
    IRefreshController getRefreshController();
}
