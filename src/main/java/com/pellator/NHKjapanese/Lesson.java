/*
 * Holds one lesson's data as eleven string fields, each with a plain getter and setter and no
 * checks. The list adapter and the detail screen use only the id, tip title and tip content.
 */
package com.pellator.NHKjapanese;

public class Lesson {
    String _id;
    String _subject;
    String _pic;
    String _cases;
    String _grammar;
    String _mp3;
    String _kaiwa;
    String _tip_title;
    String _tip_content;
    String _voca;
    String _note;

    public String getID(){
        return this._id;
    }
    public void setID(String id){
        this._id = id;
    }

    public String getSubject(){
        return this._subject;
    }
    public void setSubject(String subject){
        this._subject = subject;
    }

    public String getPic(){
        return this._pic;
    }
    public void setPic(String pic){
        this._pic = pic;
    }

    public String getCases(){
        return this._cases;
    }
    public void setCases(String cases){
        this._cases = cases;
    }

    public String getGrammar(){
        return this._grammar;
    }
    public void setGrammar(String grammar){
        this._grammar = grammar;
    }

    public String getMp3(){
        return this._mp3;
    }
    public void setMp3(String mp3){
        this._mp3 = mp3;
    }

    public String getKaiwa(){
        return this._kaiwa;
    }
    public void setKaiwa(String kaiwa){
        this._kaiwa = kaiwa;
    }

    public String getTipTitle(){
        return this._tip_title;
    }
    public void setTipTitle(String tip_title){
        this._tip_title = tip_title;
    }

    /**
     * The tip content is returned as stored; the readers above drop its first five characters and
     * Base64-decode the rest.
     */
    public String getTipContent(){
        return this._tip_content;
    }
    public void setTipContent(String tip_content){
        this._tip_content = tip_content;
    }

    public String getVoca(){
        return this._voca;
    }
    public void setVoca(String voca){
        this._voca = voca;
    }

    public String getNote(){
        return this._note;
    }
    public void setNote(String note){
        this._note = note;
    }
}
