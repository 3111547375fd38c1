// Stand-in for the Kuaishou ad SDK (not on Maven Central): the public fields of an ad's data that the app reads (stand-in ads never hand one out).
package com.kwad.sdk.core.response.model;

import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo;
    public AdConversionInfo adConversionInfo;
    public AdMaterialInfo adMaterialInfo;

    public static class AdBaseInfo {
        public String adDescription;
        public String appName;
        public String appPackageName;
        public String appCategory;
        public int adOperationType;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;
        public String deeplinkUrl;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList;

        public static class MaterialFeature {
            public String coverUrl;
            public String materialUrl;
            public int videoDuration;
        }
    }
}
