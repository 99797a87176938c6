/*
 * Holds one card's answer text and hint together with its outcome, and carries them between
 * activities as a Parcelable. acierta and pasa set mutually exclusive flags, so the last call
 * wins, and a card with neither flag set counts as unanswered.
 */
package com.bellezo.adivinados;

import android.os.Parcel;
import android.os.Parcelable;

class Respuesta implements Parcelable {

    public static final Parcelable.Creator<Respuesta> CREATOR = new Parcelable.Creator<Respuesta>() {
        public Respuesta createFromParcel(Parcel in) {
            return new Respuesta(in);
        }

        public Respuesta[] newArray(int size) {
            return new Respuesta[size];
        }
    };

    String respuesta;
    String pista;
    /**
     * Each flag is 0 or 1, and at most one of them is 1.
     */
    private int acertada = 0;
    private int pasada = 0;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    private Respuesta(Parcel in) {
        respuesta = in.readString();
        pista = in.readString();
        acertada = in.readInt();
        pasada = in.readInt();
    }

    public Respuesta(String respuesta, String pista) {
        this.respuesta = respuesta;
        this.pista = pista;
    }

    public void acierta() {
        acertada = 1;
        pasada = 0;
    }

    public void pasa() {
        acertada = 0;
        pasada = 1;
    }

    public boolean isRespondida() {
        return (acertada == 1 || pasada == 1);
    }

    public boolean isAcertada() {
        return acertada == 1;
    }
    public boolean isPasada() { return pasada == 1; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(respuesta);
        dest.writeString(pista);
        dest.writeInt(acertada);
        dest.writeInt(pasada);
    }
}
