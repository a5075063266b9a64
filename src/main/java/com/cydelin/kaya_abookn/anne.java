/*
 * Shows a screen with two buttons: homebutton closes the activity, and backbutton opens this app's
 * system details page. If the device has no details page, it opens the general application list
 * instead. The package: URI uses the app's own package name, read through PackageManager.
 */
package com.cydelin.kaya_abookn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class anne extends Activity {
    Button backbutton=null;
    Button homebutton=null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.anne);

        backbutton = this.findViewById(R.id.backbutton);
        homebutton = this.findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                }
                // Looking up the app's own package normally succeeds; if it throws, packageInfo
                // stays null and the click does nothing.
                if (packageInfo == null) return;
                String packageName = packageInfo.packageName;
                try {
                    // 패키지를 앱정보화면을 실행한다.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 앱정보 화면이 없는 기기에서는 설정에서 애플리케이션을 선택하는 화면이 노출된다.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * onDestroy, finish and onResume only call the superclass, so these overrides add no behavior.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
