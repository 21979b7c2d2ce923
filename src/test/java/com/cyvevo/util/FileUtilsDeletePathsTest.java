package com.cyvevo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The library's delete by paths: writable files go, a path that is not there is reported as not deleted. */
public class FileUtilsDeletePathsTest {
	@Test
	public void deletesExistingPathsAndReportsTheRest() throws Exception {
		File dir = Files.createTempDirectory("books").toFile();
		File book = new File(dir, "a.epub");
		Files.write(book.toPath(), new byte[] {1});
		File missing = new File(dir, "gone.pdf");
		List<File> deleted = new ArrayList<>();
		List<File> kept = new ArrayList<>();
		FileUtils.deletePaths(Arrays.asList(book.getPath(), missing.getPath()), null, (d, n) -> { deleted.addAll(d); kept.addAll(n); });
		assertEquals(Arrays.asList(book), deleted);
		assertEquals(Arrays.asList(missing), kept);
		assertFalse(book.exists());
	}
}
