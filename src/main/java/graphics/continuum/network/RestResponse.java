/*
 * Wraps one HttpURLConnection and reads its response in several forms: the status code, single
 * headers, the whole body as bytes or as text, or a streamed download to disk. writeToFile ties
 * into DownloadManager. It records size and progress on a DownloadRequest and writes on a
 * background thread to a temporary path. It then moves the finished file to its install path,
 * shows a toast, and after a delay removes the request from its product type's bin. Each body
 * reader closes the stream it read when done.
 */
package graphics.continuum.network;

import graphics.continuum.FocalEngineCore;
import graphics.continuum.impl.api.game.FocalEngineGameInterface;
import graphics.continuum.product.DownloadManager;
import graphics.continuum.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class RestResponse {

    private final HttpURLConnection httpURLConnection;

    public RestResponse(HttpURLConnection httpURLConnection) {
        this.httpURLConnection = httpURLConnection;
    }

    public HttpURLConnection getHttpURLConnection() {
        return httpURLConnection;
    }

    /**
     * getResponseCode sends the request and waits for the status line if that has not happened
     * yet.
     */
    public int getResponseCode() throws IOException {
        return getHttpURLConnection().getResponseCode();
    }

    /**
     * Gets the body of the HTTP Response.
     *
     * @return a byte array of the HTTP Response body
     * @throws IOException if the body cannot be read
     */
    public byte[] getContent() throws IOException {
        try (InputStream inputStream = getHttpURLConnection().getInputStream();
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            // Copies in 4096-byte chunks. read returns the count it actually filled, so only b
            // bytes of each chunk are written, and -1 marks the end of the stream.
            byte[] buf = new byte[4096];
            int b;
            while ((b = inputStream.read(buf)) != -1) {
                bos.write(buf, 0, b);
            }
            return bos.toByteArray();
        }
    }

    public void writeToFile(String downloadName, String fileName, DownloadManager.DownloadRequest downloadRequest) {
        final var connection = getHttpURLConnection();
        // getContentLengthLong gives -1 when the server sends no length. That leaves the request
        // in its unknown-size mode, where getProgress reports 0 and hasFinished waits for
        // signalFinished.
        downloadRequest.setSize(connection.getContentLengthLong());
        // remove leftovers of an earlier, unfinished download
        File partialFile = new File(downloadName);
        if (partialFile.exists()) {
            partialFile.delete();
        }

        // The method returns to the caller at once. Completion, cancellation and failure are
        // reported only through downloadRequest, toasts and the bin.
        Thread t = new Thread(() -> {
            try (InputStream inputStream = connection.getInputStream();
                 FileOutputStream fos = new FileOutputStream(downloadName)) {

                final var buf = new byte[1024];
                int b;
                // Cancellation is checked after each read of up to 1024 bytes, so the chunk read
                // at that moment is dropped and nothing more is written. A read returning 0 also
                // ends the loop.
                while ((b = inputStream.read(buf)) > 0 && !downloadRequest.wasCancelled()) {
                    downloadRequest.increment(b);
                    fos.write(buf, 0, b);
                }
                // Closed here so the data is written out and the file handle released before the
                // rename below. The second close at the end of the try has no further effect.
                fos.close();
                if (!(downloadRequest.wasCancelled())) {
                    /* the file is only moved to its install path once fully downloaded */
                    File download = new File(downloadName);
                    File install = new File(fileName);
                    // The old install is deleted first because on some platforms renameTo onto an
                    // existing file fails. If the delete fails, the old install stays and the
                    // download fails like any other.
                    /* renameTo() doesn't throw, just returns false */
                    if ((install.exists() && !install.delete()) || !download.renameTo(install)) {
                        throw new IOException("Failed to move " + downloadName + " to " + fileName);
                    }
                    // Signalled only after the move succeeds. A failed move throws into the catch
                    // below, which marks the request failed instead.
                    downloadRequest.signalFinished();
                    FocalEngineGameInterface.sendToast("Download Complete", downloadRequest.getProduct().productName + " " + downloadRequest.getProduct().displayedVersionID);

                    // Removal from the bin runs on its own thread after 2 seconds, so the finished
                    // request stays listed in the download bins for that time.
                    new Thread(() -> {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(downloadRequest.getProduct().product.getProductType(), downloadRequest);
                    }).start();
                } else {
                    // A cancelled download is removed from its bin at once, with no toast, before
                    // its partial file is deleted.
                    FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(downloadRequest.getProduct().product.getProductType(), downloadRequest);
                    // cleanup our mess
                    File download = new File(downloadName);
                    download.delete();
                }
            } catch (IOException ex) {
                // Any IOException from opening, reading, writing or moving ends here, and the
                // exception's localized message becomes the failure reason.
                downloadRequest.signalFailed(ex.getLocalizedMessage());
                FocalEngineGameInterface.sendToast("Download Failed", downloadRequest.getProduct().productName + " " + downloadRequest.getProduct().displayedVersionID);

                FocalEngineCore.getInstance().getLogger().error(fileName + " failed to download: " + ex);
                // A failed request stays in its bin for 10 seconds, five times as long as a
                // finished one. It is then removed and any partial file at downloadName is
                // deleted.
                new Thread(() -> {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException ex2) {
                        ex.printStackTrace();
                    }
                    FocalEngineCore.getInstance().getDownloadManager().removeDownloadFromBin(downloadRequest.getProduct().product.getProductType(), downloadRequest);
                    // cleanup our mess
                    File download = new File(downloadName);
                    if (download.exists()) {
                        download.delete();
                    }
                }).start();
            }
        });
        t.start();
    }

    public String getStringContent() throws IOException {
        StringBuilder response = null;
        try (InputStream inputStream = getHttpURLConnection().getInputStream()) {
            // InputStreamReader built without a charset decodes with the platform default charset.
            var input = new BufferedReader(new InputStreamReader(inputStream));
            String inputLine;

            response = new StringBuilder();
            // readLine strips line terminators and the lines are appended with nothing between
            // them, so a body of two lines "a" and "b" comes back as "ab".
            while ((inputLine = input.readLine()) != null) {
                response.append(inputLine);
            }
        }

        return response.toString();
    }

    public String getHeader(String header) {
        return getHeader(header, null);
    }

    /**
     * When StringUtil.isNullOrWhitespace flags the value from getHeaderField, defaultValue is
     * returned instead. The one-argument overload passes null as that default.
     */
    public String getHeader(String header, String defaultValue) {
        var val = getHttpURLConnection().getHeaderField(header);
        if (!StringUtil.isNullOrWhitespace(val)) {
            return val;
        }
        return defaultValue;
    }

}
