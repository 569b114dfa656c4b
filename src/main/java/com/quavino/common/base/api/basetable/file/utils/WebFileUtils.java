/*
 * Static helpers for serving files over HTTP: a size formatter, a streaming download that sets
 * attachment headers, and a directory download. The directory download zips the folder into a
 * sibling .zip file, streams it through the same download method, then deletes it. The archive is
 * built by a recursive walk that writes slash-separated entry paths and adds explicit entries for
 * empty folders.
 */
package com.quavino.common.base.api.basetable.file.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class WebFileUtils {
    public static String getPrintSize(long size) {
        if (size < 0) {
            throw new IllegalArgumentException("Size must be non-negative");
        }

        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"}; // 单位
        // Zero is handled on its own because log10(0) is negative infinity.
        if (size == 0) {
            return "0 " + units[0];
        }

        // The index is floor(log1024(size)). For 1536 the ratio is about 1.058, giving index 1 and
        // 1536/1024 = "1.50 KB". For 1023 the index is 0, giving "1023.00 B".
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024)); // 计算单位索引
        return String.format("%.2f %s", size / Math.pow(1024, unitIndex), units[unitIndex]); // 格式化输出
    }

    /**
     * All headers are set before any byte is written, because writing can commit the response. The
     * output stream is fetched early but used only after Content-disposition is set.
     */
    public static void downloadFile(File file, String fileName, HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setHeader("content-type", "application/octet-stream");
        response.setContentType("application/octet-stream");
        //设置到响应中处理
        ServletOutputStream outputStream = response.getOutputStream();

        //设置响应头，控制浏览器下载该文件
        if (StringUtils.isEmpty(fileName)) {
            fileName = file.getName();
        }
        // A missing User-Agent becomes an empty string, so it takes the non-IE branch.
        String header = StringUtils.defaultString(request.getHeader("User-Agent")).toUpperCase();
        if (header.contains("MSIE") || header.contains("TRIDENT") || header.contains("EDGE")) {
            //针对IE或者以IE为内核的浏览器：
            fileName = URLEncoder.encode(fileName, "utf-8");
            //IE浏览器对于空格的转换和其他的浏览器不同，如果不对其处理，就会出现文件下载下来之后不能识别的情况
            fileName = fileName.replace("+", "%20");
        } else {
            //非IE浏览器的处理：
            fileName = new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        }
        // Non-IE clients get the UTF-8 bytes reread as ISO-8859-1, so each byte goes into the
        // header as one char.
        response.setHeader("Content-disposition", "attachment; filename=\"" + fileName + "\"");

        //实现文件的读取写入
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // Copies in 4 KB chunks, then flushes without closing the stream.
            byte[] buffer = new byte[4096];
            int index = 0;
            while ((index = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, index);
            }
            outputStream.flush();
        }
    }

    /**
     * The zip goes next to the folder as its name plus ".zip", so the parent must be writable. Any
     * existing file with that name is overwritten and then deleted.
     */
    public static void downloadDirectory(File file, String fileName, HttpServletRequest request, HttpServletResponse response) throws Exception {
        File zipFile = new File(file.getParentFile(), file.getName() + ".zip");
        try {
            // Closing the zip stream first writes the archive's central directory; sending it
            // while still open would give a truncated zip.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
                addToZip(file, zip, "");
            }
            // If fileName is empty, the zip file's own name is used.
            downloadFile(zipFile, fileName, request, response);
        } finally {
            //下载完成或失败后删除
            zipFile.delete();
        }
    }

    /**
     * An empty entryName marks the root call. A root file takes its own name, and the children of
     * a root folder get bare names, so the folder name is not a prefix inside the archive.
     */
    private static void addToZip(File file, ZipOutputStream zipOutputStream, String entryName) throws Exception {
        byte[] data = new byte[1024];
        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                if (StringUtils.isEmpty(entryName)) {
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                } else {
                    zipOutputStream.putNextEntry(new ZipEntry(entryName));
                }
                int count = 0;
                while ((count = in.read(data)) > 0) {
                    zipOutputStream.write(data, 0, count);
                }
                zipOutputStream.closeEntry();
            }
        } else {
            File[] files = file.listFiles();
            // listFiles gives null on an I/O error or for a non-directory. In that case, as with
            // an empty folder, a directory entry ending in '/' is written.
            if (files != null && files.length != 0) {
                for (File subfile : files) {
                    if (StringUtils.isEmpty(entryName)) {
                        addToZip(subfile, zipOutputStream, subfile.getName());
                    } else {
                        addToZip(subfile, zipOutputStream, entryName + "/" + subfile.getName());
                    }
                }
            } else {
                // 空目录写入目录条目
                if (StringUtils.isEmpty(entryName)) {
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName() + '/'));
                } else {
                    zipOutputStream.putNextEntry(new ZipEntry(entryName + '/'));
                }
                zipOutputStream.closeEntry();
            }
        }
    }
}
