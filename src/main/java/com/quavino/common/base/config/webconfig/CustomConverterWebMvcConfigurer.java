/*
 * Sets how Spring MVC turns values into text and back. extendMessageConverters builds a new
 * Jackson converter whose mapper skips null fields, writes the six boxed numeric types, their
 * primitives and any Throwable as JSON strings, and sends code-name enums through their own
 * serializer. The same mapper formats dates and java.time values with fixed patterns of whole
 * seconds. The converter is put first so that JSON bodies try it before the others. addFormatters
 * registers the same patterns for values bound from plain strings, so bodies and parameters use
 * one text form for each date type.
 */
package com.quavino.common.base.config.webconfig;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.DateSerializer;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalTimeSerializer;
import com.quavino.common.base.api.entity.enu.inter.ICodeNameEnum;
import com.quavino.common.base.api.entity.enu.serializer.CodeNameEnumSerializer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.context.annotation.Configuration;
import org.springframework.format.Formatter;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * jackson配置
 * 指定拓展mvc的Jackson序列化格式
 * 注册一个自定义的日期格式化器
 * 数值类型序列化为String类型
 */
@Configuration
public class CustomConverterWebMvcConfigurer implements WebMvcConfigurer {

    /**
     * Every rule below is set on the mapper that the new converter itself holds.
     */
    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // 创建一个MappingJackson2HttpMessageConverter对象
        MappingJackson2HttpMessageConverter jacksonConverter = new MappingJackson2HttpMessageConverter();
        // 获取ObjectMapper对象
        ObjectMapper objectMapper = jacksonConverter.getObjectMapper();
        //空值不转换
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // 创建一个SimpleModule对象
        SimpleModule module = new SimpleModule();
        //自定义序列化规则
        module.addSerializer(Throwable.class, ToStringSerializer.instance);
        // Numbers are written via toString, so the long 9007199254740993 becomes the string
        // 9007199254740993 and keeps digits a JavaScript double would round away.
        module.addSerializer(Long.class, ToStringSerializer.instance);
        // long.class and Long.TYPE are the same Class object, so each second primitive line
        // repeats the registration before it under the same key.
        module.addSerializer(long.class, ToStringSerializer.instance);
        module.addSerializer(Long.TYPE, ToStringSerializer.instance);
        module.addSerializer(Integer.class, ToStringSerializer.instance);
        module.addSerializer(int.class, ToStringSerializer.instance);
        module.addSerializer(Integer.TYPE, ToStringSerializer.instance);
        module.addSerializer(Short.class, ToStringSerializer.instance);
        module.addSerializer(short.class, ToStringSerializer.instance);
        module.addSerializer(Short.TYPE, ToStringSerializer.instance);
        module.addSerializer(Byte.class, ToStringSerializer.instance);
        module.addSerializer(byte.class, ToStringSerializer.instance);
        module.addSerializer(Byte.TYPE, ToStringSerializer.instance);
        // Doubles also use Double.toString, so 1e10 is written as the string 1.0E10.
        module.addSerializer(Double.class, ToStringSerializer.instance);
        module.addSerializer(double.class, ToStringSerializer.instance);
        module.addSerializer(Double.TYPE, ToStringSerializer.instance);
        module.addSerializer(Float.class, ToStringSerializer.instance);
        module.addSerializer(float.class, ToStringSerializer.instance);
        module.addSerializer(Float.TYPE, ToStringSerializer.instance);
        // This serializer is registered under the interface type, so types that implement it are
        // found through the module's interface lookup.
        module.addSerializer(ICodeNameEnum.class, new CodeNameEnumSerializer());
        // The one-argument form registers each serializer for the type it reports; fractions of a
        // second are dropped, so 9 h 5 m 7.5 s prints as 09:05:07.
        module.addSerializer((new LocalDateTimeSerializer(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        module.addSerializer((new LocalDateSerializer(DateTimeFormatter.ofPattern("yyyy-MM-dd"))));
        module.addSerializer((new LocalTimeSerializer(DateTimeFormatter.ofPattern("HH:mm:ss"))));
        // false turns off numeric timestamps, so a Date is written as text in this pattern rather
        // than as epoch milliseconds.
        module.addSerializer((new DateSerializer(false, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))));
        //自定义反序列化规则
        module.addDeserializer(LocalDateTime.class, (new LocalDateTimeDeserializer(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        module.addDeserializer(LocalDate.class, (new LocalDateDeserializer(DateTimeFormatter.ofPattern("yyyy-MM-dd"))));
        // HH needs exactly two digits when parsing, so 09:05:07 is accepted and 9:05:07 is not.
        module.addDeserializer(LocalTime.class, (new LocalTimeDeserializer(DateTimeFormatter.ofPattern("HH:mm:ss"))));
        module.addDeserializer(Date.class, (new DateDeserializers.DateDeserializer(DateDeserializers.DateDeserializer.instance, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")));
        objectMapper.registerModule(module);
        // Index 0 puts this converter ahead of any default Jackson converter already in the list,
        // which would otherwise match JSON first.
        converters.add(0, jacksonConverter);
    }

    /**
     * These formatters serve values bound from strings, such as request parameters, path variables
     * and form fields, and not JSON bodies.
     */
    @Override
    public void addFormatters(FormatterRegistry registry) {

        //处理Date类型的日期
        registry.addFormatter(new Formatter<Date>() {
            // SimpleDateFormat 线程不安全，每个线程各用一个
            final ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

            @Override
            public Date parse(String text, Locale locale) throws ParseException {

                // Each thread gets its own instance from the ThreadLocal; parsing is lenient, so a
                // time of 10:61:00 rolls over to 11:01:00.
                return dateFormat.get().parse(text);
            }

            @Override
            public String print(Date object, Locale locale) {
                // Output uses the JVM default time zone, which a new SimpleDateFormat starts with.
                return dateFormat.get().format(object);
            }
        });

        //处理LocalDateTime类型的日期
        registry.addFormatter(new Formatter<LocalDateTime>() {
            // DateTimeFormatter is immutable, so one shared instance works across threads without
            // a ThreadLocal.
            final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

            @Override
            public LocalDateTime parse(String text, Locale locale) {

                // Text that does not match the whole pattern, such as a value without seconds,
                // throws DateTimeParseException.
                return LocalDateTime.parse(text, dateTimeFormatter);
            }

            @Override
            public String print(LocalDateTime object, Locale locale) {

                return dateTimeFormatter.format(object);
            }
        });

        //处理LocalDate类型的日期
        registry.addFormatter(new Formatter<LocalDate>() {
            final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

            @Override
            public LocalDate parse(String text, Locale locale) {

                return LocalDate.parse(text, dateFormatter);
            }

            @Override
            public String print(LocalDate object, Locale locale) {
                return dateFormatter.format(object);
            }
        });

        //处理LocalTime类型的日期
        registry.addFormatter(new Formatter<LocalTime>() {
            final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss");

            @Override
            public LocalTime parse(String text, Locale locale) {

                // The same two-digit rule applies here, so an hour written with one digit fails to
                // parse.
                return LocalTime.parse(text, timeFormatter);
            }

            @Override
            public String print(LocalTime object, Locale locale) {
                return timeFormatter.format(object);
            }
        });
    }
}
