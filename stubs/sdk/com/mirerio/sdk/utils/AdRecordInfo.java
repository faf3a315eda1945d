// Stand-in for the MireRio ad SDK's AdRecordInfo (the SDK can't be had): a serializable ad
// record that Utils backs up to and restores from files.
package com.mirerio.sdk.utils;

import java.io.Serializable;

public class AdRecordInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
