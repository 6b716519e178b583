// Stand-in for the NavigationLiveo library (br.liveo), written from its calls in MainActivity.
package br.liveo.interfaces;

import android.view.Menu;

public interface OnPrepareOptionsMenuLiveo {

    void onPrepareOptionsMenu(Menu menu, int position, boolean visible);
}
