/*
 * Records the upload progress that commons-fileupload reports, so that another request can poll
 * it. update stores the bytes read, the total length, whole megabytes counted as 10^6 bytes, and a
 * percentage, and marks the upload finished once the bytes read equal the content length. Every
 * value starts at -1, with finished false, until the first update, and reset restores that state.
 */
package org.renvavik.util.upload;

import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * upload listener service
 */
public class UploadListener implements ProgressListener {

  private Log logger = LogFactory.getLog(UploadListener.class);

  private long megaBytes = -1;
  private long bytesRead = -1;
  private long contentLength = -1;
  private int percent = -1;
  private boolean finished = false;

  public void reset() {
    megaBytes = -1;
    bytesRead = -1;
    contentLength = -1;
    percent = -1;
    finished = false;
  }

  public void update(long pBytesRead, long pContentLength, int pItems) {
    // Decimal megabytes truncated toward zero, for example 2,500,000 bytes gives 2.
    long mBytes = pBytesRead / 1000000;
    megaBytes = mBytes;
    bytesRead = pBytesRead;
    contentLength = pContentLength;
    // Reaching the full length forces percent to 100 whatever the division would give.
    if (pBytesRead == pContentLength) {
      finished = true;
      percent = 100;
      logger.info("[uploadListener.finished] item:" + pItems);
    } else {
      // A content length of -1 means the length is unknown, so percent keeps its previous value.
      if (pContentLength != -1) {
        // Long division truncates before rounding, so 1,234 of 5,000 bytes gives 123400 / 5000 =
        // 24.
        percent = Math.round((100 * bytesRead) / contentLength);
        logger.debug("[uploadListener.process] item:" + pItems + " , "
            + percent + "% (" + pBytesRead + " / " + pContentLength + " bytes)");
      }

    }
  }

  /**
   * Getter method for finished.
   * 
   * @return the finished
   */
  public boolean isFinished() {
    return finished;
  }

  /**
   * Setter method for finished.
   * 
   * @param finished the finished to set
   */
  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  /**
   * Getter method for bytesRead.
   * 
   * @return the bytesRead
   */
  public long getBytesRead() {
    return bytesRead;
  }

  /**
   * Setter method for bytesRead.
   * 
   * @param bytesRead the bytesRead to set
   */
  public void setBytesRead(long bytesRead) {
    this.bytesRead = bytesRead;
  }


  public long getContentLength() {
    return contentLength;
  }

  public void setContentLength(long contentLength) {
    this.contentLength = contentLength;
  }

  public int getPercent() {
    return percent;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public long getMegaBytes() {
    return megaBytes;
  }

  public void setMegaBytes(long megaBytes) {
    this.megaBytes = megaBytes;
  }
}
