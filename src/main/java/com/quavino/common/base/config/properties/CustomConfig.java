/*
 * Holds settings bound from properties under com.quavino.sp and derives default file locations
 * from where this class was loaded. The constructor runs before Spring binds the properties, so
 * configured values for the path fields replace these derived defaults.
 */
package com.quavino.common.base.config.properties;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @Description: 配置文件信息类
 */
@Slf4j
@Component
@Data
@ConfigurationProperties(prefix = "com.quavino.sp")
public class CustomConfig {
    /**
     * 是否需要检查 账户锁定
     */
    Boolean userLoginCheckAccountLock=false;
    /**
     * 是否需要检查 账号登录错误次数
     */
    Boolean userLoginCheckLoginFailNum=false;
    /**
     * 记录用户登录记录
     */
    Boolean userLoginRecordLogin=false;
    /**
     * 获取jar包绝对路径
     */
    String jarFilePath;
    /**
     * 当前jar包所在目录
     */
    String jarFileDir;
    /**
     * 数据根目录
     */
    String dataRootDir;

    public CustomConfig() {
        try {
            // The code-source location is a URL whose path is percent-encoded, so it is decoded
            // first; otherwise a path with spaces would keep %20.
            URL url = this.getClass().getProtectionDomain().getCodeSource().getLocation();
            try {
                jarFilePath = URLDecoder.decode(url.getPath(), "utf-8");
            } catch (Exception exception) {
                log.error("", exception);
            }
            // When running from a jar, /opt/app/app.jar gives /opt/app for both jarFileDir and
            // dataRootDir, because getParent drops the trailing separator that the substring below
            // keeps.
            if (jarFilePath.endsWith("jar")) {
                jarFileDir = jarFilePath.substring(0, jarFilePath.lastIndexOf("/") + 1);
                System.out.println(jarFileDir);
                File file = new File(jarFilePath);
                jarFileDir = file.getParent();
                System.out.println(jarFileDir);
                dataRootDir = jarFileDir;
            } else {
                // For a classes directory whose parent is named target or WEB-INF, all three paths
                // are blanked. Any other parent keeps the decoded path and leaves both directories
                // null.
                File file = new File(jarFilePath).getParentFile();
                String dirName = file.getName();
                if ("target".equals(dirName)) {
                    jarFilePath = "";
                    jarFileDir = "";
                    dataRootDir = "";
                } else if ("WEB-INF".equals(dirName)) {
                    jarFilePath = "";
                    jarFileDir = "";
                    dataRootDir = "";
                }
            }

        } catch (Exception exception) {
            log.error("", exception);
            log.error("记录jar路径失败",exception);
        }

    }
}
