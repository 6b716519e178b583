// Stand-in for the NavigationLiveo library (br.liveo), written from its calls in MainActivity.
package br.liveo.interfaces;

public interface OnItemClickListener {

    void onItemClick(int position);
}
