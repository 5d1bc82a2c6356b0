package ad.webview;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHtmlLoader implements WebLoader {

    public final String zipPath;
    public final String outputDir;
    public String indexUrl;

    /**
     * new Handler() binds to the looper of the constructing thread, so the loader must be built on
     * a looper thread, and onLoaded then runs on that thread.
     */
    public Handler handler = new Handler();

    public ZipHtmlLoader(Context context, String path, int adUnitDataId) {
        zipPath = path;

        // For example, adUnitDataId 42 gives <filesDir>/WebApiManager/htmls/42; unzip then writes
        // into its output subdirectory.
        StringBuilder localZipPath = new StringBuilder()
                .append(context.getFilesDir().getAbsolutePath())
                .append("/").append("WebApiManager")
                .append("/").append("htmls")
                .append("/").append(String.valueOf(adUnitDataId));

        outputDir = localZipPath.toString();
        File f = new File(outputDir);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    @Override
    public void load(final LoadCallback callback) {
        // After one extraction has set indexUrl, later calls return here without invoking the
        // callback.
        if (indexUrl != null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip();
                } catch (Exception e) {
                    // A failed extraction still reports, with a null indexUrl.
                }

                // Posted whether or not unzip succeeded, so the callback always fires once per
                // extraction attempt, possibly with null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(indexUrl);
                    }
                });
            }
        }).start();
    }

    /**
     * IO errors are caught inside, so load may still report a null indexUrl. A bundle without an
     * entry page throws instead, and load then reports a null indexUrl too.
     */
    public final void unzip() throws Exception {
        try {
            String outputPath = outputDir + "/output/";
            File dir = new File(outputPath);
            // The canonical path is taken before any entry is written. The prefix check below
            // compares entry paths against it, separator included.
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (dir.exists()) {
                dir.delete();
            }
            dir.mkdirs();

            List<String> files = new ArrayList<>();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            FileInputStream fis = new FileInputStream(zipPath);
            ZipEntry ze;
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            FileOutputStream fos;

            // Entries are streamed one at a time; directory entries are skipped because each
            // file's parent folders are created on demand.
            try {
                while ((ze = zis.getNextEntry()) != null) {
                    String entryFileName = ze.getName();
                    String destFileName = outputPath + entryFileName;
                    int n;

                    if (ze.isDirectory()) {
                        continue;
                    }

                    // Reject entries that would be written outside the output directory
                    File entryFile = new File(destFileName);
                    String entryFilePath = entryFile.getCanonicalPath();
                    // For example, an entry named ../x.js resolves to the ad unit folder itself,
                    // which lacks the output/ prefix. The SecurityException is not an IOException,
                    // so it escapes the catches below and load reports null.
                    if (!entryFilePath.startsWith(dirPath)) {
                        throw new SecurityException();
                    }

                    File destDir = new File(entryFile.getParent());

                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }

                    entryFile.createNewFile();

                    // Paths are matched by substring, so any entry whose name contains ".html" is
                    // a candidate entry page.
                    if (entryFileName.contains(".html")) {
                        files.add(destFileName);
                    }

                    fos = new FileOutputStream(destFileName);

                    try {
                        while ((n = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, n);
                        }

                        fos.flush();
                    } finally {
                        fos.close();
                    }

                    zis.closeEntry();
                }

                // A single HTML file is used whatever its name. With several, the first path
                // containing index.html in archive order wins, and with none indexUrl stays null.
                if (files.size() == 1) {
                    indexUrl = "file://" + files.get(0);
                } else {
                    String destFileName = null;
                    for (String str : files) {
                        if (str.contains("index.html")) {
                            destFileName = str;

                            break;
                        }
                    }

                    if (destFileName != null) {
                        indexUrl = "file://" + destFileName;
                    }
                }

                // When no entry page is found, this throws, so load reports a null indexUrl.
                if (indexUrl == null) {
                    throw new Exception("unzip failure: index.html not found");
                }
            } finally {
                zis.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
