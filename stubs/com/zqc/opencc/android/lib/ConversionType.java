/*
 * Stand-in for the OpenCC Android library's ConversionType, which no package registry serves.
 */
package com.zqc.opencc.android.lib;

/**
 * Only two types exist here, while OpenCC's enum also has conversions for the Hong Kong and Taiwan
 * variants.
 */
public enum ConversionType {
    /** Simplified Chinese to traditional Chinese. */
    S2T,
    /** Traditional Chinese to simplified Chinese. */
    T2S
}
