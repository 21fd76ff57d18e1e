// Stand-in for the support library Fragment (obfuscated f), mapped onto the Android framework Fragment.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class f extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        z();
    }

    @Override
    public void onPause() {
        super.onPause();
        d_();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        j();
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void z() {
    }

    public void d_() {
    }

    public void j() {
    }

    public Context o() {
        return getContext();
    }

    public g q() {
        return (g) getActivity();
    }

    public Resources r() {
        return getResources();
    }

    public boolean w() {
        return isAdded();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
