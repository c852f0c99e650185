// Stand-in for Tencent Bugly's upload callback (com.tencent.bugly.library); the stand-in uploads nothing.
package com.tencent.bugly.library;

public interface UploadHandleListener {
}
