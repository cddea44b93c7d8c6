// Stand-in for the ad SDK's VAST model: the ad verification data of an extension.
package com.dorvero.android.ads.common.vast.model;

public class VerificationInfo {
}
