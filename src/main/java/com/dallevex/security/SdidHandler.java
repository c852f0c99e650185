package com.dallevex.security;

/** Told the safe device id (SDID) once it is known. */
public interface SdidHandler {
    void onSdid(String sdid);
}
