package com.lannevel.adx.sdk;

/**
 * Report engine handed to AdTool.Builder.setReportEngine; nothing in the app supplies one.
 */
public interface ReportEngine {
}
