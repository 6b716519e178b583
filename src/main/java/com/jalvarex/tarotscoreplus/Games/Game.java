/*
 * Holds the values of one games record in plain fields, each read and written through its own
 * getter and setter with no checks or derived values. Most field names mirror the columns in
 * GamesContract.GamesColumns, from partie and tour through the eight player scores, the player
 * ids, bouts, poignées, petit au bout, chelem and misère. The short constructor fills only the
 * identifying fields, and the long one fills every field from positional arguments. Nothing here
 * reads or writes the provider.
 */
package com.jalvarex.tarotscoreplus.Games;

/**
 * Current game and its associated methods
 */
public class Game {

    /**
     * Row id, named after the "_id" column. getId and setId expose it under the name id.
     */
    private int _id;
    private int partie;
    private int tour;
    /**
     * The eight score fields have no array form, so code that loops over players must pick the
     * getter or setter for each index itself.
     */
    private int joueur1Score;
    private int joueur2Score;
    private int joueur3Score;
    private int joueur4Score;
    private int joueur5Score;
    private int joueur6Score;
    private int joueur7Score;
    private int joueur8Score;
    /**
     * Player ids are plain ints. Nothing in this class checks that they name an existing player or
     * that they differ from one another.
     */
    private int distributeurId;
    private int contrat;
    private int preneurId;
    private int joueurAppele1Id;
    private int joueurAppele2Id;
    /**
     * All five mort ids have a getter and setter, though the mort4 and mort5 accessors sit at the
     * end of the class.
     */
    private int mort1Id;
    private int mort2Id;
    private int mort3Id;
    private int mort4Id;
    private int mort5Id;
    /**
     * couleurAppele and nbBouts are the only reference-typed fields. Both are null after the short
     * constructor, while every int field defaults to 0.
     */
    private String couleurAppele;
    /**
     * An Integer rather than an int, so it can hold null. Unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer nbBouts;
    private int poigneeAttaque;
    private int poigneeDefense;
    private int petitAuBout;
    private int chelem;
    private int misereId;

    /**
     * For example, new Game(5, 2, 3) gives id 5, partie 2 and tour 3. Every other int is 0, and
     * couleurAppele and nbBouts are null.
     */
    public Game(int id, int partie, int tour) {
        this._id = id;
        this.partie = partie;
        this.tour = tour;

    }

    /**
     * The arguments are positional and mostly int, so swapping two ids or two scores still
     * compiles. The parameter order must stay in step with every caller.
     */
    public Game(int id, int partie, int tour, int joueur1Score, int joueur2Score, int joueur3Score, int joueur4Score, int joueur5Score, int joueur6Score, int joueur7Score, int joueur8Score, int distributeurId, int contrat, int preneurId, int joueurAppele1Id, int joueurAppele2Id, int mort1Id, int mort2Id, int mort3Id, int mort4Id, int mort5Id, String couleurAppele, Integer nbBouts, int poigneeAttaque, int poigneeDefense, int petitAuBout, int chelem, int misereId) {
        this._id = id;
        this.partie = partie;
        this.tour = tour;
        this.joueur1Score = joueur1Score;
        this.joueur2Score = joueur2Score;
        this.joueur3Score = joueur3Score;
        this.joueur4Score = joueur4Score;
        this.joueur5Score = joueur5Score;
        this.joueur6Score = joueur6Score;
        this.joueur7Score = joueur7Score;
        this.joueur8Score = joueur8Score;
        this.distributeurId = distributeurId;
        this.contrat = contrat;
        this.preneurId = preneurId;
        this.joueurAppele1Id = joueurAppele1Id;
        this.joueurAppele2Id = joueurAppele2Id;
        this.mort1Id = mort1Id;
        this.mort2Id = mort2Id;
        this.mort3Id = mort3Id;
        this.mort4Id = mort4Id;
        this.mort5Id = mort5Id;
        this.couleurAppele = couleurAppele;
        this.nbBouts = nbBouts;
        this.poigneeAttaque = poigneeAttaque;
        this.poigneeDefense = poigneeDefense;
        this.petitAuBout = petitAuBout;
        this.chelem = chelem;
        this.misereId = misereId;
    }

    /**
     * The getters and setters below only return or assign their field, so the object stays mutable
     * after construction.
     */
    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public int getMisereId() {
        return misereId;
    }

    public void setMisereId(int misereId) {
        this.misereId = misereId;
    }

    public int getPartie() {
        return partie;
    }

    public void setPartie(int partie) {
        this.partie = partie;
    }

    public int getTour() {
        return tour;
    }

    public void setTour(int tour) {
        this.tour = tour;
    }

    //score:
    public int getJoueur1Score() {
        return joueur1Score;
    }

    public void setJoueur1Score(int joueur1Score) {
        this.joueur1Score = joueur1Score;
    }

    public int getJoueur2Score() {
        return joueur2Score;
    }

    public void setJoueur2Score(int joueur2Score) {
        this.joueur2Score = joueur2Score;
    }

    public int getJoueur3Score() {
        return joueur3Score;
    }

    public void setJoueur3Score(int joueur3Score) {
        this.joueur3Score = joueur3Score;
    }

    public int getJoueur4Score() {
        return joueur4Score;
    }

    public void setJoueur4Score(int joueur4Score) {
        this.joueur4Score = joueur4Score;
    }

    public int getJoueur5Score() {
        return joueur5Score;
    }

    public void setJoueur5Score(int joueur5Score) {
        this.joueur5Score = joueur5Score;
    }

    public int getJoueur6Score() {
        return joueur6Score;
    }

    public void setJoueur6Score(int joueur6Score) {
        this.joueur6Score = joueur6Score;
    }

    public int getJoueur7Score() {
        return joueur7Score;
    }

    public void setJoueur7Score(int joueur7Score) {
        this.joueur7Score = joueur7Score;
    }

    public int getJoueur8Score() {
        return joueur8Score;
    }

    public void setJoueur8Score(int joueur8Score) {
        this.joueur8Score = joueur8Score;
    }


    //Donne
    public int getDistributeurId() {
        return distributeurId;
    }

    public void setDistributeurId(int distributeurId) {
        this.distributeurId = distributeurId;
    }

    //Contrat
    public int getContrat() {
        return contrat;
    }

    public void setContrat(int contrat) {
        this.contrat = contrat;
    }

    public int getPreneurId() {
        return preneurId;
    }

    public void setPreneurId(int preneurId) {
        this.preneurId = preneurId;
    }

    public int getJoueurAppele1Id() {
        return joueurAppele1Id;
    }

    public void setJoueurAppele1Id(int joueurAppele1Id) {
        this.joueurAppele1Id = joueurAppele1Id;
    }

    public int getJoueurAppele2Id() {
        return joueurAppele2Id;
    }

    public void setJoueurAppele2Id(int joueurAppele2Id) {
        this.joueurAppele2Id = joueurAppele2Id;
    }

    public int getMort1Id() {
        return mort1Id;
    }

    public void setMort1Id(int mort1Id) {
        this.mort1Id = mort1Id;
    }

    public int getMort2Id() {
        return mort2Id;
    }

    public void setMort2Id(int mort2Id) {
        this.mort2Id = mort2Id;
    }

    public int getMort3Id() {
        return mort3Id;
    }

    public void setMort3Id(int mort3Id) {
        this.mort3Id = mort3Id;
    }

    /**
     * Returned exactly as stored, with no case or spelling normalisation.
     */
    public String getCouleurAppele() {
        return couleurAppele;
    }

    public void setCouleurAppele(String couleurAppele) {
        this.couleurAppele = couleurAppele;
    }

    /**
     * Returns the boxed value as stored, null included.
     */
    public Integer getNbBouts() {
        return nbBouts;
    }

    public void setNbBouts(Integer nbBouts) {
        this.nbBouts = nbBouts;
    }


    public int getPoigneeAttaque() {
        return poigneeAttaque;
    }

    public void setPoigneeAttaque(int poigneeAttaque) {
        this.poigneeAttaque = poigneeAttaque;
    }

    public int getPoigneeDefense() {
        return poigneeDefense;
    }

    public void setPoigneeDefense(int poigneeDefense) {
        this.poigneeDefense = poigneeDefense;
    }

    public int getPetitAuBout() {
        return petitAuBout;
    }

    public void setPetitAuBout(int petitAuBout) {
        this.petitAuBout = petitAuBout;
    }

    public int getChelem() {
        return chelem;
    }

    public void setChelem(int chelem) {
        this.chelem = chelem;
    }

    /**
     * mort4 and mort5 follow the same plain get/set pattern as mort1 to mort3 above.
     */
    public int getMort4Id() {
        return mort4Id;
    }

    public void setMort4Id(int mort4Id) {
        this.mort4Id = mort4Id;
    }

    public int getMort5Id() {
        return mort5Id;
    }

    public void setMort5Id(int mort5Id) {
        this.mort5Id = mort5Id;
    }

}
