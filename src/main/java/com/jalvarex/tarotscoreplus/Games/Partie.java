/*
 * Holds one saved game as a plain value object: its row id and game number, the counts of turns,
 * players and dead players, the start and end times, and eight player slots that each pair a name
 * with an id. Three constructors fill more or fewer of these fields. Every field also has a getter
 * and a setter that return or store the value unchanged, with no checks. The list adapter reads
 * the counts and times to draw a row, and passes the number and id on when a game is loaded or
 * deleted.
 */
package com.jalvarex.tarotscoreplus.Games;

public class Partie {

        /**
         * Row key of the game, kept apart from partieNb; a long-press delete passes both, while
         * loading a game matches rows by partieNb alone.
         */
        private int _id;

        /**
         * Game number shown in the list, used as the selection key when loading a game.
         */
        private int partieNb;
        /**
         * Number of turns played, shown as-is in the row.
         */
        private int nbTour;

        /**
         * How many of the eight slots are in use; the setter stores any value, so a count above
         * eight is not rejected here.
         */
        private int nbJoueurs;
        /**
         * Count of dead players; the row shows it only when it is above zero, and on load it is
         * copied into the current-game preference.
         */
        private int nbJoueursMorts;

        /**
         * Start and end instants in epoch milliseconds, as the adapter feeds them to
         * Calendar.setTimeInMillis; a value of 0 means the epoch itself, not a missing date.
         */
        private long dateDebutPartie;
        private long dateFinPartie;

        /**
         * Slots pair by suffix, joueurNameN with joueurNameIdN; a name never given stays null and
         * an id never given stays 0.
         */
        private String joueurName1;
        private int joueurNameId1;
        private String joueurName2;
        private int joueurNameId2;
        private String joueurName3;
        private int joueurNameId3;
        private String joueurName4;
        private int joueurNameId4;
        private String joueurName5;
        private int joueurNameId5;
        private String joueurName6;
        private int joueurNameId6;
        private String joueurName7;
        private int joueurNameId7;
        private String joueurName8;
        private int joueurNameId8;


    /**
     * Builds a game without players: all eight names stay null and all eight ids stay 0 until they
     * are set.
     */
    public Partie(int _id, int partieNb, int nbTour, int nbJoueurs, int nbJoueursMorts, long dateDebutPartie, long dateFinPartie) {
        this._id = _id;
        this.partieNb = partieNb;
        this.nbTour = nbTour;
        this.nbJoueurs = nbJoueurs;
        this.nbJoueursMorts = nbJoueursMorts;
        this.dateDebutPartie = dateDebutPartie;
        this.dateFinPartie = dateFinPartie;
    }

    /**
     * Fills the eight names but not their ids, which stay 0; the names come in slot order 1 to 8,
     * between the counts and the two dates.
     */
    public Partie(int _id, int partieNb, int nbTour, int nbJoueurs, int nbJoueursMorts, String joueurName1, String joueurName2, String joueurName3, String joueurName4, String joueurName5, String joueurName6, String joueurName7, String joueurName8, long dateDebutPartie, long dateFinPartie) {
        this._id = _id;
        this.partieNb = partieNb;
        this.nbTour = nbTour;
        this.nbJoueurs = nbJoueurs;
        this.nbJoueursMorts = nbJoueursMorts;

        this.joueurName1 = joueurName1;
        this.joueurName2 = joueurName2;
        this.joueurName3 = joueurName3;
        this.joueurName4 = joueurName4;
        this.joueurName5 = joueurName5;
        this.joueurName6 = joueurName6;
        this.joueurName7 = joueurName7;
        this.joueurName8 = joueurName8;

        this.dateDebutPartie = dateDebutPartie;
        this.dateFinPartie = dateFinPartie;
    }

    /**
     * Fills every slot, taking name and id pairs in slot order 1 to 8, then the two dates.
     */
    public Partie(int _id, int partieNb, int nbTour, int nbJoueurs, int nbJoueursMorts, String joueurName1, int joueurNameId1, String joueurName2, int joueurNameId2, String joueurName3, int joueurNameId3, String joueurName4, int joueurNameId4, String joueurName5, int joueurNameId5, String joueurName6, int joueurNameId6, String joueurName7, int joueurNameId7, String joueurName8, int joueurNameId8, long dateDebutPartie, long dateFinPartie) {
        this._id = _id;
        this.partieNb = partieNb;
        this.nbTour = nbTour;
        this.nbJoueurs = nbJoueurs;
        this.nbJoueursMorts = nbJoueursMorts;

        this.joueurName1 = joueurName1;
        this.joueurNameId1 = joueurNameId1;
        this.joueurName2 = joueurName2;
        this.joueurNameId2 = joueurNameId2;
        this.joueurName3 = joueurName3;
        this.joueurNameId3 = joueurNameId3;
        this.joueurName4 = joueurName4;
        this.joueurNameId4 = joueurNameId4;
        this.joueurName5 = joueurName5;
        this.joueurNameId5 = joueurNameId5;
        this.joueurName6 = joueurName6;
        this.joueurNameId6 = joueurNameId6;
        this.joueurName7 = joueurName7;
        this.joueurNameId7 = joueurNameId7;
        this.joueurName8 = joueurName8;
        this.joueurNameId8 = joueurNameId8;

        this.dateDebutPartie = dateDebutPartie;
        this.dateFinPartie = dateFinPartie;
    }

    /**
     * Returns the row key, not the displayed game number; getPartieNb gives that.
     */
    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public int getPartieNb() {
        return partieNb;
    }

    public void setPartieNb(int partieNb) {
        this.partieNb = partieNb;
    }

    public int getNbTour() {
        return nbTour;
    }

    public void setNbTour(int nbTour) {
        this.nbTour = nbTour;
    }

    public String getJoueurName1() {
        return joueurName1;
    }

    public void setJoueurName1(String joueurName1) {
        this.joueurName1 = joueurName1;
    }

    public String getJoueurName2() {
        return joueurName2;
    }

    public void setJoueurName2(String joueurName2) {
        this.joueurName2 = joueurName2;
    }

    public String getJoueurName3() {
        return joueurName3;
    }

    public void setJoueurName3(String joueurName3) {
        this.joueurName3 = joueurName3;
    }

    public String getJoueurName4() {
        return joueurName4;
    }

    public void setJoueurName4(String joueurName4) {
        this.joueurName4 = joueurName4;
    }

    public String getJoueurName5() {
        return joueurName5;
    }

    public void setJoueurName5(String joueurName5) {
        this.joueurName5 = joueurName5;
    }

    public String getJoueurName6() {
        return joueurName6;
    }

    public void setJoueurName6(String joueurName6) {
        this.joueurName6 = joueurName6;
    }

    public String getJoueurName7() {
        return joueurName7;
    }

    public void setJoueurName7(String joueurName7) {
        this.joueurName7 = joueurName7;
    }

    public String getJoueurName8() {
        return joueurName8;
    }

    public void setJoueurName8(String joueurName8) {
        this.joueurName8 = joueurName8;
    }

    public long getDateDebutPartie() {
        return dateDebutPartie;
    }

    public void setDateDebutPartie(long dateDebutPartie) {
        this.dateDebutPartie = dateDebutPartie;
    }

    public long getDateFinPartie() {
        return dateFinPartie;
    }

    public void setDateFinPartie(long dateFinPartie) {
        this.dateFinPartie = dateFinPartie;
    }

    /**
     * Returned as stored; whatever value was set or passed to a constructor comes back unchanged.
     */
    public int getNbJoueurs() {
        return nbJoueurs;
    }

    public void setNbJoueurs(int nbJoueurs) {
        this.nbJoueurs = nbJoueurs;
    }

    public int getNbJoueursMorts() {
        return nbJoueursMorts;
    }

    public void setNbJoueursMorts(int nbJoueursMorts) {
        this.nbJoueursMorts = nbJoueursMorts;
    }

    /**
     * Each id getter returns 0 for a slot whose id was never given, which covers every slot after
     * either of the first two constructors.
     */
    public int getJoueurNameId1() {
        return joueurNameId1;
    }

    public void setJoueurNameId1(int joueurNameId1) {
        this.joueurNameId1 = joueurNameId1;
    }

    public int getJoueurNameId2() {
        return joueurNameId2;
    }

    public void setJoueurNameId2(int joueurNameId2) {
        this.joueurNameId2 = joueurNameId2;
    }

    public int getJoueurNameId3() {
        return joueurNameId3;
    }

    public void setJoueurNameId3(int joueurNameId3) {
        this.joueurNameId3 = joueurNameId3;
    }

    public int getJoueurNameId4() {
        return joueurNameId4;
    }

    public void setJoueurNameId4(int joueurNameId4) {
        this.joueurNameId4 = joueurNameId4;
    }

    public int getJoueurNameId5() {
        return joueurNameId5;
    }

    public void setJoueurNameId5(int joueurNameId5) {
        this.joueurNameId5 = joueurNameId5;
    }

    public int getJoueurNameId6() {
        return joueurNameId6;
    }

    public void setJoueurNameId6(int joueurNameId6) {
        this.joueurNameId6 = joueurNameId6;
    }

    public int getJoueurNameId7() {
        return joueurNameId7;
    }

    public void setJoueurNameId7(int joueurNameId7) {
        this.joueurNameId7 = joueurNameId7;
    }

    public int getJoueurNameId8() {
        return joueurNameId8;
    }

    /**
     * Last slot; with no ninth pair, a game holds at most eight players.
     */
    public void setJoueurNameId8(int joueurNameId8) {
        this.joueurNameId8 = joueurNameId8;
    }
}
