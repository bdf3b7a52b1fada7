/*
 * Immutable description of an available update: target version code and name, download URL,
 * minimum version code and release notes. Equality and hashing cover all five fields.
 */
package app.webview;

import runtime.Checks;

public final class UpdateInfo {

    public final int versionCode;
    public final String versionName;
    public final String apkUrl;
    public final int minVersionCode;
    public final String notes;

    public UpdateInfo(int versionCode, String versionName, String apkUrl, int minVersionCode, String notes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.minVersionCode = minVersionCode;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        // Version codes compare as ints, and the strings through Checks.equal.
        return this.versionCode == updateInfo.versionCode && Checks.equal(this.versionName, updateInfo.versionName) && Checks.equal(this.apkUrl, updateInfo.apkUrl) && this.minVersionCode == updateInfo.minVersionCode && Checks.equal(this.notes, updateInfo.notes);
    }

    public final int hashCode() {
        // Folds fields in declaration order with multiplier 31:
        // ((((vc*31+name)*31+url)*31+min)*31+notes). With vc 2, min 1 and zero string hashes, this
        // gives 1847073.
        int hashCode = this.apkUrl.hashCode();
        int hashCode2 = this.notes.hashCode();
        return ((((hashCode + (((this.versionCode * 31) + this.versionName.hashCode()) * 31)) * 31) + this.minVersionCode) * 31) + hashCode2;
    }

    public final String toString() {
        return "UpdateInfo(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", apkUrl=" + this.apkUrl + ", minVersionCode=" + this.minVersionCode + ", notes=" + this.notes + ')';
    }
}
