package org.renvavik.util.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Writing uses Ant's zip classes. Streaming reads use the JDK's ZipInputStream.
 */
public class ZipUtil 
{
	private static Log logger = LogFactory.getLog(ZipUtil.class);
	/**
	 * <p>zipStream public static byte[] zipStream(String zipEntry, InputStream is)
	 * throws IOException  </p>
	 * @param zipEntry
	 * @param is
	 * @return  
	 * @throws IOException
	 */
	public static byte[] zipStream(String zipEntry, InputStream is) throws IOException 
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// create zipEntry
		ZipEntry entry = new ZipEntry(zipEntry);
		
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(entry);
		IOUtils.copy(is, zos);
		zos.closeEntry();
		// Closing writes the central directory; bytes taken before this are not a readable
		// archive. The stream is is read to its end but left open.
		zos.close();
		
		byte[] data = bos.toByteArray();
		bos = null;
        zos = null;
		return data;
	}
	/**
	 * <p>unzipData public static byte[] unzipData(byte[] data) throws IOException  </p>
	 * @param data
	 * @return  
	 * @throws IOException
	 */
	public static byte[] unzipData(byte[] data) throws IOException 
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ZipInputStream zis = new ZipInputStream(bis);
		// Only the first entry is read and later ones are ignored. IOUtils reads until the end of
		// that entry.
		zis.getNextEntry();

		byte[] data2 = IOUtils.toByteArray(zis);
		bis = null;
        zis = null;
		return data2;
	}
	/**
	 * <p>getZipOutputStream </p>
	 * 使用此方法以最高壓縮等級(9)壓縮
	 * @param zipFile
	 * @return  
	 */
	public static ZipOutputStream getZipOutputStream(File zipFile) throws FileNotFoundException {
		return getZipOutputStream(zipFile, Deflater.BEST_COMPRESSION);
	}
	/**
	 * <p>getZipOutputStream </p>
	 * 使用此方法您可以自行調整zip的壓縮比
	 * @param zipFile
	 * @return  
	 */
	public static ZipOutputStream getZipOutputStream(File zipFile, int level) throws FileNotFoundException {
		
		// getParent() is null for a bare file name, which resolves against the working directory
		// without creating any folders.
		if (zipFile.getParent() != null && !zipFile.getParentFile().exists()) {
			zipFile.getParentFile().mkdirs();
		}
		ZipOutputStream outputStream = null;
		try {
			outputStream = new ZipOutputStream(new FileOutputStream(zipFile.getAbsoluteFile()));
			// Any level outside 0..9 falls back to 0 (stored). For example,
			// Deflater.DEFAULT_COMPRESSION (-1) becomes no compression, not the default level.
			if (level < 0 || level > Deflater.BEST_COMPRESSION) {
				level = Deflater.NO_COMPRESSION;//都不用壓縮
			}
			outputStream.setLevel(level);   
			return outputStream;
		} catch (FileNotFoundException e) {
			logger.error("File not found: " + zipFile.getAbsolutePath(), e);
			throw e;
		}
	}
	/**
	 * <p>zipFile </p>
	 * 
	 * @param zout
	 * @param file
	 * @throws FileNotFoundException
	 * @throws IOException  
	 */
	public static void zipFile(ZipOutputStream zout, File file) throws FileNotFoundException, IOException {
		// Entry names are relative to the file's parent, so they start with the file's own name.
		// Zipping /data/logs stores /data/logs/a.txt as "logs/a.txt".
		zipFile(zout, file, file.getAbsoluteFile().getParentFile(), "");
	}
	/**
	 * <p>zipFile </p>
	 * 
	 * @param zout
	 * @param file
	 * @param prefix
	 * @throws FileNotFoundException
	 * @throws IOException  
	 */
	public static void zipFile(ZipOutputStream zout, File file, String prefix) throws FileNotFoundException, IOException {
		// prefix is prepended as given: prefix "backup" and /data/logs/a.txt give
		// "backup/logs/a.txt".
		zipFile(zout, file, file.getAbsoluteFile().getParentFile(), prefix);
	}
	/**
	 * <p>closeZip </p>
	 * 
	 * @param zout  
	 */
	public static void closeZip(ZipOutputStream zout) throws IOException {
		try {
			zout.close();
		} catch (IOException e) {
			logger.error("Close zip error.", e);
			throw e;
		}
	}
	
	/**
	 * Only regular files become entries. Directories are walked but add no entry, so empty
	 * directories are lost. The stream stays open for the caller.
	 */
	private static void zipFile(ZipOutputStream zout, File file, File rootDir, String prefix) throws FileNotFoundException, IOException {

		if (file.isDirectory()) { //folder
			File[] files = file.listFiles();
			// listFiles() returns null on an I/O error, and such a directory is skipped.
			if(files != null) {
				for (File f: files) {
					zipFile(zout, f, rootDir, prefix);
				}
			}
		} 
		else { 
			byte[] buf = new byte[4096];
			String path = getPath(rootDir, file);
			// Zip names use forward slashes and no leading slash, e.g. "/logs/a.txt" becomes
			// "logs/a.txt".
			String fullPath = (prefix + path).replace('\\', '/');
			if (fullPath.startsWith("/"))
				fullPath = fullPath.substring(1);

			// entry
			ZipEntry zipEntry = new ZipEntry(fullPath);
			// start
			BufferedInputStream in = null;
			try {
				InputStream fin = new FileInputStream(file);
				in = new BufferedInputStream(fin);
				// write zip entry
				zout.putNextEntry(zipEntry);
				// write content
				int len;
				// read returns -1 at end of file. A 0 result cannot occur with a non-empty buffer.
				while ((len = in.read(buf)) >= 0) {
					zout.write(buf, 0, len);
				}
				in.close();
				zout.closeEntry();
			} catch (FileNotFoundException e) {
				logger.error("File not found: " + file.getAbsolutePath(), e);
				throw e;
			} catch (IOException e) {
				logger.error(e.getStackTrace()); 
				IOUtils.closeQuietly(in);
				throw e;
			}
		}
	}
	/**
	 * <p>unzipFile </p>
	 * @param sourceZip
	 * @param destdir
	 * @return void
	 */
	public static void unzipFile(File sourceZip, File destdir) throws FileNotFoundException,IOException,ZipException {
		// A missing destdir is used as the target and created as entries need it. An existing
		// plain file means its parent directory is used.
		File dir;
		if (!destdir.exists()) {
			dir = destdir;
		} else if (destdir.isDirectory()) {
			dir = destdir;
		} else {
			dir = new File(destdir.getParent());
		}
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceZip);
		} catch (ZipException e) {
			logger.error(e.getStackTrace());
			throw e;
		} catch (IOException e) {
			logger.error(e.getStackTrace());
			throw e;
		}
		ZipEntry entry = null;
		Enumeration emu = zipFile.getEntries();
		while (emu.hasMoreElements()) {
			try {
				entry = (ZipEntry) emu.nextElement();
				// 目錄項只建立目錄
				if (entry.isDirectory()) {
					// Directory entries pass the same containment check before being created.
					entryTarget(dir, entry.getName()).mkdirs();
					continue;
				}
				// entryTarget throws ZipException when the name resolves outside dir, e.g. "../x".
				// The IOException handler closes the archive before rethrowing it.
				File file = entryTarget(dir, entry.getName());
				BufferedInputStream bin = new BufferedInputStream(zipFile.getInputStream(entry));
				File parent = file.getParentFile();
				if (parent != null && (!parent.exists())) {
					parent.mkdirs();
				}
				int bufferSize = 1024;
				byte[] data = null;
				int count = 0;
				FileOutputStream fos = null;
				// Existing files at the target path are overwritten.
				if(!file.exists()) {
					file.createNewFile();
				}
				fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize);
				data = new byte[bufferSize];
				while ((count = bin.read(data)) != -1) {
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
				bin.close();
				fos.close();
			} catch (FileNotFoundException e) {
				logger.error("Can't not find file: " + sourceZip.getAbsolutePath(), e);
				ZipFile.closeQuietly(zipFile);
				throw e;
			} catch (IOException e) {
				logger.error(e);
				ZipFile.closeQuietly(zipFile);
				throw e;
			}					
		}
		try {
			zipFile.close();
		} catch (IOException e) {
			logger.error("Close file error, file: " + sourceZip.getAbsolutePath(), e);
			throw e;
		}
	}
	/**
	 * <p>entryTarget </p>
	 * @param dir
	 * @param entryName
	 * @return  
	 */
	private static File entryTarget(File dir, String entryName) throws IOException {
		// The name is joined with a backslash, then every backslash becomes a slash, so entries
		// using either separator resolve under dir.
		File file = new File(new File(dir + "\\" + entryName).getAbsolutePath().replace("\\", "/"));
		String base = dir.getCanonicalPath();
		// The trailing separator stops sibling paths from matching: with base "/out", "/out2/x"
		// fails the prefix "/out/".
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = file.getCanonicalPath();
		// A name that resolves to dir itself is allowed.
		if (!path.equals(base) && !path.startsWith(basePrefix)) {
			throw new ZipException("Entry is outside of the target dir: " + entryName);
		}
		return file;
	}
	/**
	 * <p>getPath </p>
	 * @param rootDir
	 * @param file
	 * @return  
	 */
	private static String getPath(File rootDir, File file) {
		String path1 = rootDir.getAbsolutePath().replace('\\', '/'); //root
		String path2 = file.getAbsolutePath().replace('\\', '/'); //file
		// Assumes file lies under rootDir. The result keeps the leading slash: root "/data" and
		// file "/data/logs/a.txt" give "/logs/a.txt".
		return path2.substring(path1.length());
	}
	/***
	 * add files to existing zip file
	 * @Add 向壓縮包中新增一個檔案
	 * @param zipFile 壓縮包
	 * @param entryName 新增檔案後的檔名
	 * @param file 新增的檔案
	 */
	@Deprecated
	public static void addFilesToExistingZip(File zipFile, String entryName, File file){

		// A null or empty name falls back to the added file's own name.
		if(entryName==null||"".equals(entryName)){
			entryName=file.getName();
		}
		try {
			// get a temp file
			File tempFile = File.createTempFile(zipFile.getName(), null);
			// delete it, otherwise you cannot rename your existing zip to it.
			tempFile.delete();
			// The original archive is moved aside, then rewritten at its old path from the temp
			// copy.
			boolean renameOk = zipFile.renameTo(tempFile);
			if (!renameOk)
			{
				throw new RuntimeException("could not rename the file "+zipFile.getAbsolutePath()+" to "+tempFile.getAbsolutePath());
			}
			byte[] buf = new byte[1024];
			ZipInputStream zin = new ZipInputStream(new FileInputStream(tempFile));
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			java.util.zip.ZipEntry entry = zin.getNextEntry();
			while (entry != null) 
			{
				String name = entry.getName();
				boolean notInFiles = true;
				// An existing entry with the same name is dropped, and the new one is always
				// appended last. Copied entries keep only their names.
				if (name.equals(entryName))   //如果包中已存在，則不copy
				{
					notInFiles=false;
				}
				if (notInFiles) 
				{
					// Add ZIP entry to output stream.
					out.putNextEntry(new ZipEntry(name));
					// Transfer bytes from the ZIP file to the output file
					int len;
					while ((len = zin.read(buf)) > 0) 
					{
						out.write(buf, 0, len);
					}
				}
				entry = zin.getNextEntry();
			}
			// Close the streams            
			zin.close();
			// Compress the files		        
			InputStream in = new FileInputStream(file);
			// Add ZIP entry to output stream.
			out.putNextEntry(new ZipEntry(entryName));
			// Transfer bytes from the file to the ZIP file
			int len;
			while ((len = in.read(buf)) > 0) 
			{
				out.write(buf, 0, len);
			}
			// Complete the entry
			out.closeEntry();
			in.close();
			// Complete the ZIP file
			out.close();
			tempFile.delete();
		} catch (FileNotFoundException e) {
			throw new RuntimeException("FileNotFoundException Exception encountered", e);
		} catch (IOException e) {
			throw new RuntimeException("IOException Exception encountered", e);
		}
	}
	/**
	 * Replace existing entry in zip file <br/>
	 * 在 zip 檔中置換一個 entry
	 * @param zipFile a zip file 一個 zip 檔
	 * @param entryName entryName name entry 的名稱
	 * @param entryIs entry data stream entry 的資料來源
	 * @throws IOException
	 * @throws NullPointerException 
	 */
	public static void replaceEntry(File zipFile, String entryName, InputStream entryIs) throws IOException, NullPointerException {
		ZipInputStream zis = null;
		ZipOutputStream zos = null;
		File tempFile = null;
		try {
			// Copying rather than renaming leaves the original file in place until it is
			// rewritten.
			tempFile = File.createTempFile(zipFile.getName(), ".zip");
			// Copy file to temp
			FileUtils.copyFile(zipFile, tempFile);
			zis = new ZipInputStream(new FileInputStream(tempFile));
			zos = new ZipOutputStream(new FileOutputStream(zipFile));	
			// start copy entry
			for (java.util.zip.ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				String name = entry.getName();
				// Every entry except entryName is copied with its name only. If entryName is
				// absent, the call simply adds it.
				if (!name.equals(entryName)) {
					// Add ZIP entry to output stream
					ZipEntry newEntry = new ZipEntry(name);
					zos.putNextEntry(newEntry);
					// copy entry data
					IOUtils.copy(zis, zos);
					// Complete the entry
					zos.closeEntry();
				}
			}
			// replace new entry
            ZipEntry newEntry = new ZipEntry(entryName);
			// The replacement always goes last in the archive. entryIs is read to its end but not
			// closed here.
			zos.putNextEntry(newEntry);
			// Transfer bytes from the file to the ZIP file
			IOUtils.copy(entryIs, zos);
			// Complete the entry
			zos.closeEntry();
			zos.close();
		} 
		catch(FileNotFoundException e) {
			throw new RuntimeException("FileNotFoundException Exception encountered", e);
		} catch (IOException e) {
			// I/O failures reach callers as RuntimeException with the cause attached.
			throw new RuntimeException("IOException Exception encountered", e);
		} finally {
			// Close the streams
			try { 
				if (zis != null) zis.close();
				if (zos != null) zos.close();
				// The temp copy is removed whether or not the rewrite succeeded.
				if (tempFile.exists()) tempFile.delete();
			}
			catch(Exception e) {}
		}
	}
}
