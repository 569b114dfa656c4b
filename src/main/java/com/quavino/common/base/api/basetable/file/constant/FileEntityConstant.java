/*
 * Holds two named string constants for file type values.
 */
package com.quavino.common.base.api.basetable.file.constant;

public class FileEntityConstant {
    public final static String FILE_TYPE_QUESTION = "question";
    public final static String FILE_TYPE_ASSUREFILE = "assureFile";
}
