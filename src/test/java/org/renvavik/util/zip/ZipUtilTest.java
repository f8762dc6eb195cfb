/*
 * Exercises ZipUtil on in-memory and on-disk archives: zipping a folder with its name as entry
 * prefix, replacing and adding entries, unzipping into a folder, refusing an entry whose name
 * climbs out of the target, zipping a file with no parent folder, and releasing files after
 * replacing.
 */
package org.renvavik.util.zip;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.tools.zip.ZipOutputStream;
import org.renvavik.TestWebApp;
import org.testng.annotations.Test;

public class ZipUtilTest {

	private static ByteArrayInputStream in(String s) {
		// Uses the platform charset; the tests only pass ASCII text.
		return new ByteArrayInputStream(s.getBytes());
	}

	private static String read(File dir, String path) throws Exception {
		return FileUtils.readFileToString(new File(dir, path), "UTF-8");
	}

	@Test
	public void zipAndUnzip() throws Exception {
		assertEquals(new String(ZipUtil.unzipData(ZipUtil.zipStream("a.txt", in("hi")))), "hi");
		// All files live in a fresh temp directory, removed at the end when the test passes.
		File tmp = Files.createTempDirectory("zip").toFile(), src = new File(tmp, "src"), zip = new File(tmp, "a.zip"), out = new File(tmp, "out");
		FileUtils.write(new File(src, "sub/x.txt"), "x", "UTF-8");
		FileUtils.write(new File(src, "y.txt"), "y", "UTF-8");
		ZipOutputStream zout = ZipUtil.getZipOutputStream(zip);
		// Entries are prefixed with the folder name, giving src/sub/x.txt and src/y.txt.
		ZipUtil.zipFile(zout, src);
		ZipUtil.closeZip(zout);
		ZipUtil.replaceEntry(zip, "src/y.txt", in("y2"));
		ZipUtil.addFilesToExistingZip(zip, "z.txt", new File(src, "y.txt"));
		ZipUtil.unzipFile(zip, out);
		// replaceEntry changed only src/y.txt to y2; z.txt was copied from y.txt on disk, which
		// still holds y, so the joined contents read xy2y.
		assertEquals(read(out, "src/sub/x.txt") + read(out, "src/y.txt") + read(out, "z.txt"), "xy2y");
		// The archive is overwritten by one entry named ../evil.txt, which would resolve into tmp
		// beside out.
		FileUtils.writeByteArrayToFile(zip, ZipUtil.zipStream("../evil.txt", in("e")));
		assertThrows(ZipException.class, () -> ZipUtil.unzipFile(zip, out));
		// The failed unzip must not have created the file outside out.
		assertFalse(new File(tmp, "evil.txt").exists());
		FileUtils.deleteDirectory(tmp);
	}

	@Test
	public void zipFileWithoutFolder() throws Exception {
		// A bare relative name has no parent folder; zipping it must still work and keep the
		// content.
		File file = new File("zip-rel.txt"), zip = new File("target/rel.zip");
		FileUtils.write(file, "r", "UTF-8");
		try {
			ZipOutputStream zout = ZipUtil.getZipOutputStream(zip);
			ZipUtil.zipFile(zout, file);
			ZipUtil.closeZip(zout);
		} finally {
			file.delete();
		}
		// unzipData on the whole archive returns the single entry's bytes.
		assertEquals(new String(ZipUtil.unzipData(FileUtils.readFileToByteArray(zip))), "r");
	}

	@Test
	public void replaceEntryClosesFiles() throws Exception {
		File tmp = Files.createTempDirectory("zip").toFile(), zip = new File(tmp, "a.zip");
		FileUtils.writeByteArrayToFile(zip, ZipUtil.zipStream("a.txt", in("a")));
		ZipUtil.replaceEntry(zip, "a.txt", in("b"));
		// No handle under the temp folder may stay open after replaceEntry, and the entry must
		// then hold the new content.
		assertEquals(TestWebApp.openFiles(tmp.getCanonicalPath()), 0);
		assertEquals(new String(ZipUtil.unzipData(FileUtils.readFileToByteArray(zip))), "b");
		FileUtils.deleteDirectory(tmp);
	}
}
