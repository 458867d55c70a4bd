/*
 * Id-and-name pair made Parcelable so it can travel in Bundles and Intents; it writes id and then
 * name, and the parcel constructor reads them back in that same order.
 */
package `in`.rentatec.unarv.data.model

import android.os.Parcel
import android.os.Parcelable

data class Options(val id:String,val name:String) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Options> {
        override fun createFromParcel(parcel: Parcel): Options {
            return Options(parcel)
        }

        override fun newArray(size: Int): Array<Options?> {
            return arrayOfNulls(size)
        }
    }
}
