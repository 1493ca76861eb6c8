// Stand-in for iFlytek's recogniser error.
package com.iflytek.cloud;

/**
 * No error code or description here, unlike iFlytek's SpeechError.
 */
public class SpeechError {
}
