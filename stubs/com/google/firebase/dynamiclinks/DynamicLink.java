// Stand-in for Firebase Dynamic Links' DynamicLink and its builder (firebase-dynamic-links is not served
// here). The long link has Firebase's form, <prefix>/?link=<deep link>&apn=<package>; the short link is
// <prefix>/<code>, the code being made from the long link on the device, as no link server is at hand.
// Each link built is recorded with its deep link, so that FirebaseDynamicLinks can turn it back.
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
        private final FirebaseDynamicLinks owner;
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private Uri longLink;

        Builder(FirebaseDynamicLinks owner) {
            this.owner = owner;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            String prefix = domainUriPrefix.contains("://") ? domainUriPrefix : "https://" + domainUriPrefix;
            Uri.Builder builder = Uri.parse(prefix).buildUpon().path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) builder.appendQueryParameter("apn", androidParameters.packageName);
            Uri longLink = builder.build();
            owner.deepLinks.put(longLink, link);
            return new DynamicLink(longLink);
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri from = longLink != null ? longLink : buildDynamicLink().getUri();
            final Uri shortLink = new Uri.Builder().scheme(from.getScheme()).authority(from.getAuthority())
                    .path(Long.toString(from.toString().hashCode() & 0xffffffffL, 36)).build();
            owner.deepLinks.put(shortLink, owner.resolve(from));
            // The task is already complete here, whereas in Firebase it completes only after its
            // server answers, and it can fail.
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }
}
