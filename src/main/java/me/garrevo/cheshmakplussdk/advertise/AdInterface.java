/*
 * Declares the calls a creative page makes from JavaScript into the app: it reports events and
 * load results, runs actions, alerts and closing, and reads device facts such as installed
 * packages, carrier, orientation and SDK versions.
 */
package me.garrevo.cheshmakplussdk.advertise;

/**
 * The bridge a creative of the SDK's own network calls from its WebView.
 */
public interface AdInterface {
    void sendEvent(String eventLabel, String eventKey);

    void action(String actionData);

    void alert(String message);

    void close();

    void onAdLoaded(String data);

    void onAdFailedToLoad();

    void loadInParallel(String data);

    boolean isPackageInstalled(String packageName);

    String getCarrierName();

    boolean isLandscape();

    int getGarrevoVersion();

    void clicked(String data);

    int getGarrevoPlusVersion();
}
