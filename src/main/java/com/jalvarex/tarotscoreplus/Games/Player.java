package com.jalvarex.tarotscoreplus.Games;

/**
 * Plain holder for one player, mirroring a row of the players table. The loaders pass the columns
 * in table order: _id, name, then the seven score and count columns.
 */
public class Player {

    private int _id;
    private String name;
    private int scoreLast;
    private int scoreMin;
    private int scoreMax;
    private int nbWin;
    private int nbLoose;
    private int nbCalledWin;
    private int nbCalledLoose;

    /**
     * Arguments follow the players table column order: _id, name, then the seven score and count
     * values.
     */
    public Player(int _id, String name, int scoreLast, int scoreMin, int scoreMax, int nbWin, int nbLoose, int nbCalledWin, int nbCalledLoose) {
        this._id = _id;
        this.name = name;
        this.scoreLast = scoreLast;
        this.scoreMin = scoreMin;
        this.scoreMax = scoreMax;
        this.nbWin = nbWin;
        this.nbLoose = nbLoose;
        this.nbCalledWin = nbCalledWin;
        this.nbCalledLoose = nbCalledLoose;
    }

    /**
     * The table _id, which the lists hand on to PlayersDialog and EditActivity.
     */
    public int getId() {
        return _id;
    }

    public String getName() {
        return name;
    }
}
