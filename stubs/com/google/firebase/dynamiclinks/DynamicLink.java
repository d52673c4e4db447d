// Small working stand-in for Firebase Dynamic Links, which is not served and whose service is gone:
// builds long links with the documented URL parameters and short links locally (no network).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private String domainUriPrefix;
        private Uri link;
        private Uri longLink;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        /**
         * The long link: the domain prefix with the link and the set parameters as query
         * parameters.
         */
        public DynamicLink buildDynamicLink() {
            Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon();
            add(builder, "link", link);
            if (androidParameters != null) {
                add(builder, "apn", androidParameters.packageName);
                add(builder, "amv", androidParameters.minimumVersion);
            }
            if (iosParameters != null) {
                add(builder, "ibi", iosParameters.bundleId);
                add(builder, "isi", iosParameters.appStoreId);
            }
            if (socialMetaTagParameters != null) {
                add(builder, "st", socialMetaTagParameters.title);
                add(builder, "sd", socialMetaTagParameters.description);
                add(builder, "si", socialMetaTagParameters.imageUrl);
            }
            return new DynamicLink(builder.build());
        }

        /**
         * The domain prefix plus a short hash of the long link (the one set, else the one built).
         * Fails when the prefix or the link is missing.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException(
                        "Dynamic link domain prefix is missing: set it with setDomainUriPrefix()"));
            }
            if (longLink == null && link == null) {
                return Tasks.forException(new IllegalArgumentException(
                        "Dynamic link is missing: set it with setLink() or setLongLink()"));
            }
            Uri longUri = longLink != null ? longLink : buildDynamicLink().getUri();
            String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
            // Unlike Firebase, whose service picks the short path with the length the suffix
            // option asks for, this stub ignores suffix. It builds the path locally as the base-36
            // form of the long link's string hash with the sign bit cleared, so the same long link
            // always gives the same short link.
            Uri shortLink = Uri.parse(prefix + Integer.toString(longUri.toString().hashCode() & 0x7fffffff, 36));
            // The stub keeps the long link in the local map FirebaseDynamicLinks.shortLinks under
            // the short link's text. The real service keeps that mapping on its own side.
            FirebaseDynamicLinks.shortLinks.put(shortLink.toString(), longUri);
            return Tasks.forResult(() -> shortLink);
        }

        private static void add(Uri.Builder builder, String name, Object value) {
            if (value != null) {
                builder.appendQueryParameter(name, value.toString());
            }
        }
    }

    public static class AndroidParameters {
        private final String packageName;
        private final Integer minimumVersion;

        private AndroidParameters(String packageName, Integer minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private Integer minimumVersion;

            public Builder() {
                this(null);
            }

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static class IosParameters {
        private final String bundleId;
        private final String appStoreId;

        private IosParameters(String bundleId, String appStoreId) {
            this.bundleId = bundleId;
            this.appStoreId = appStoreId;
        }

        public static class Builder {
            private final String bundleId;
            private String appStoreId;

            public Builder(String bundleId) {
                this.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                this.appStoreId = appStoreId;
                return this;
            }

            public IosParameters build() {
                return new IosParameters(bundleId, appStoreId);
            }
        }
    }

    public static class SocialMetaTagParameters {
        private final String title;
        private final String description;
        private final Uri imageUrl;

        private SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
