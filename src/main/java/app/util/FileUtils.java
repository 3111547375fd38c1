/*
 * Static file helpers: a recursive delete, creating a file together with its missing parent
 * directories, writing a string to a text file and reading one back with an optional charset,
 * reading an Android asset, formatting a byte count, finding the camera folder on external
 * storage, and picking a download file name from a URL's response headers. createFile builds on
 * mkdirsForFile, and writeString calls createFile before it writes. Most failures are caught and
 * printed, so callers see them only as false, null, an empty string or a fallback value.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileUtils {

    /**
     * 删除含有文件的文件夹
     */
    public static void delete(File f) {
        if (!f.exists()) {
            return;
        }
        // Children are deleted depth-first before the parent below, because File.delete removes
        // only an empty directory. Each delete result is ignored.
        if (f.isDirectory()) {
            File[] fs = f.listFiles();
            if (fs != null && fs.length > 0) {
                for (int i = 0; i < fs.length; i++) {
                    delete(fs[i]);
                }
            }
        }
        f.delete();
    }

    public static String getFileNameFromUrl(String url) {
        String filename = "";
        try {
            URL url_ = new URL(url);
            // Reading the header fields sends the request, so this makes a network call.
            URLConnection conn = url_.openConnection();
            if (conn == null) {
                return null;
            }

            Map<String, List<String>> hf = conn.getHeaderFields();
            if (hf == null) {
                return null;
            }

            Set<String> key = hf.keySet();

            boolean flag = false;
            if (key == null) {
                return null;
            }

            for (String k : key) {
                List<String> cos = hf.get(k);
                for (String v : cos) {
                    try {
                        v = new String(v.getBytes(StandardCharsets.ISO_8859_1), "GBK");
                        // Each header value is re-read from its ISO-8859-1 bytes as GBK, and the
                        // text after the next "=" following "filename" is taken: for attachment;
                        // filename="a.apk" the result is "a.apk" with its quotes kept.
                        int location = v.indexOf("filename");
                        if (location >= 0) {
                            v = v.substring(location + "filename".length());
                            v = v.substring(v.indexOf("=") + 1);
                            filename = v;
                            flag = true;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // The loop stops only after every value of the matching header has been checked,
                // so a later value in that header can still replace filename.
                if (flag) {
                    break;
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When no filename was found or any step failed, the text after the last "/" is used, e.g.
        // ".../files/a.apk" gives "a.apk". A URL with no "/" is returned whole, because
        // lastIndexOf gives -1.
        if (filename == null || "".equals(filename)) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
        return filename;
    }

    /**
     * 获取手机摄像头文件路径
     */
    public static String getCameraPath() {
        // DCIM/Camera is created if absent and its absolute path returned only when external
        // storage is mounted. Otherwise the result is an empty string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() +
                    File.separator + "Camera");
            if (!file.exists()) {
                file.mkdirs();
            }
            Logger2.log("fileUtils", "getSDPath=" + file.toString());
            return file.getAbsolutePath();
        }
        Logger2.log("fileUtils", "getSDPath=" + new File("/stystm/DCIM/Camera/").toString());
        return "";
    }

    public static String formatFileSize(long len) {
        StringBuffer sb = new StringBuffer();
        // Units step by 1024, and 1048576 * 1024 is 2^30, which still fits in an int. 1536 gives
        // "1.5KB", 1048576 gives "1.0MB", 512 gives "512B", and zero or negative lengths give
        // "0B". The pattern keeps one decimal for KB and above.
        DecimalFormat formatter = new DecimalFormat("###.0");
        if (len >= 1048576 * 1024) {
            sb.append(formatter.format((double) len / (1048576 * 1024)));
            sb.append("GB");
        } else if (len >= 1048576) {
            sb.append(formatter.format((double) len / 1048576));
            sb.append("MB");
        } else if (len >= 1024) {
            sb.append(formatter.format((double) len / 1024));
            sb.append("KB");
        } else if (len < 1024) {
            if (len <= 0) {
                sb.append("0B");
            } else {
                sb.append((int) len);
                sb.append("B");
            }
        }
        return sb.toString();
    }

    /**
     * 使 File 所在的目录及其所有不存在的父级目录都会创建
     *
     * @return 返回创建结果
     */
    public static boolean mkdirsForFile(File file) {
        // Returns true when the file already exists or its parent directory already exists. Only a
        // missing parent is created, and then the mkdirs result is returned. A file that doesn't
        // exist must have a parent path, since getParentFile is dereferenced.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                return parent.mkdirs();
            }
        }
        return true;
    }

    /**
     * @param dest 文件路径
     * @return 文件创建结果
     */
    public static boolean createFile(File dest) {
        // True when the parent is ready and the file either already existed or was created now.
        // createNewFile returns false if the file appeared in between.
        boolean res = mkdirsForFile(dest);
        if (res && !dest.exists()) {
            try {
                res = dest.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                res = false;
            }
        }
        return res;
    }

    /**
     * Chunk size, in chars, for the copy loops in writeString and readFileWithCharset.
     */
    private static final int BUFFERSIZE = 8 * 1024;

    /**
     * 将字符串写入到文本文件中
     */
    public static boolean writeString(File textFile, String content, boolean append) {
        boolean res = false;
        BufferedWriter bufferedWriter = null;
        BufferedReader reader = null;
        try {
            // The createFile result is not checked; the exists test below decides whether anything
            // is written. If the file still doesn't exist, copiesCount stays 0, so the result is
            // true only for empty content.
            if (!textFile.exists()) {
                FileUtils.createFile(textFile);
            }
            int copiesCount = 0;
            if (textFile.exists()) {
                reader = new BufferedReader(new StringReader(content));
                // With append false the file is truncated before the content is copied in
                // BUFFERSIZE chunks.
                bufferedWriter = new BufferedWriter(new FileWriter(textFile, append));
                char[] buffer = new char[BUFFERSIZE];
                int numberOfChars = 0;
                while ((numberOfChars = reader.read(buffer, 0, buffer.length)) != -1) {
                    bufferedWriter.write(buffer, 0, numberOfChars);
                    copiesCount += numberOfChars;
                }
                bufferedWriter.flush();
            }
            // Success means every char of content reached the writer. For example, 20000 chars go
            // out as 8192 + 8192 + 3616, and copiesCount ends at 20000.
            res = content.length() == copiesCount;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static String readFile(File textFile) {
        return readFileWithCharset(textFile, null);
    }

    /**
     * 从文本文件中读取文本文件, 使用指定的字符编码读取 特殊情况下请使用该方法获取文本内容
     *
     * @param charset  如果 charset为null，则使用默认编码
     */
    public static String readFileWithCharset(File textFile, String charset) {
        // Stays null when the file is missing or reading fails, so callers must treat null as
        // failure rather than as empty text.
        String content = null;
        if (textFile.exists()) {
            StringWriter out = new StringWriter();
            BufferedReader reader = null;
            InputStreamReader inr = null;
            BufferedWriter bufferedWriter = null;
            try {
                // A null charset uses the platform default. An unknown charset name raises
                // UnsupportedEncodingException, which is an IOException, so it is caught below and
                // the result stays null.
                if (charset == null) {
                    inr = new InputStreamReader(new FileInputStream(textFile));
                } else {
                    inr = new InputStreamReader(new FileInputStream(textFile), charset);
                }
                reader = new BufferedReader(inr);
                bufferedWriter = new BufferedWriter(out);
                char[] buffer = new char[BUFFERSIZE];
                int numberOfChars = 0;
                while ((numberOfChars = reader.read(buffer, 0, buffer.length)) != -1) {
                    bufferedWriter.write(buffer, 0, numberOfChars);
                }
                bufferedWriter.flush();
                content = out.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (inr != null) {
                        inr.close();
                    }
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    public static String readAsset(Context context, String file) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(file));
            BufferedReader br = new BufferedReader(isr);
            String str = null;
            // readLine strips line terminators, so the lines are joined with no separator. On any
            // failure, the text gathered so far is returned, and it may be empty.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
