/*
 * Declares a store of directories for scanning, kept as a white list and a black list, with add
 * and remove calls, subdirectory queries and a lookup of each directory's ScanDirectoryType.
 */
package com.cyvevo.books.scanpreference;

import java.io.File;
import java.util.Set;

public interface IScanDirectoryPreference {

    public Set<File> getWhiteList();
    
    public Set<File> getBlackList();
    
    public boolean containsWhiteSubdirectory(File directory);
    
    public boolean containsBlackSubdirectory(File directory);
    
    public void addWhiteDirectory(File directory);
    
    public void addBlackDirectory(File directory);
    
    public void removeWhiteDirectory(File directory);
    
    public void removeBlackDirectory(File directory);
    
    /**
     * Returns the directory's kind as one of the ScanDirectoryType values.
     */
    public ScanDirectoryPreference.ScanDirectoryType getType(File directory);
    
}
