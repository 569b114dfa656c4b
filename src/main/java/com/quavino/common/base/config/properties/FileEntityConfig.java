package com.quavino.common.base.config.properties;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @ClassName FileEntityConfig
 * @Description 文件配置类
 */
@Slf4j
@Component
@Data
@ConfigurationProperties(prefix = "com.quavino.sp.file")
public class FileEntityConfig {
    /**
     * 上传文件保存路径
     */
    private String uploadPath;
}
