// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package com.google.android.gms.internal.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a request is built from, kept as it is set. */
public class p22 {
    public int gender;
    public Location location;
    public Date birthday;
    public boolean flagA;
    public boolean flagB;
    public final List<String> keywords = new ArrayList<>();
    public final List<String> testDevices = new ArrayList<>();
    public final List<String> liveAdDevices = new ArrayList<>();
    public final Map<Class, Bundle> networkExtras = new HashMap<>();

    public void a(int gender) {
        this.gender = gender;
    }

    public void a(Location location) {
        this.location = location;
    }

    public void a(String keyword) {
        keywords.add(keyword);
    }

    public void a(Date birthday) {
        this.birthday = birthday;
    }

    public void a(boolean value) {
        flagA = value;
    }

    public void b(boolean value) {
        flagB = value;
    }

    public void a(Class adapterClass, Bundle extras) {
        networkExtras.put(adapterClass, extras);
    }

    public void b(String device) {
        testDevices.add(device);
    }

    public void c(String device) {
        liveAdDevices.add(device);
    }
}
