/*
 * Holds one balance entry with an optional id, name, amount and currency code, and can be passed
 * between Android components as a Parcelable. Nullable numbers travel through the parcel as a
 * presence marker followed by the value. The nested creator reads the fields back in exactly the
 * order writeToParcel wrote them.
 */
package com.welbemex.touchnet.model

import android.os.Parcel
import android.os.Parcelable

class AccountBalanceItem(
    val id: Int?,
    val name: String?,
    val amount: Float?,
    val currencyCode: String?,
) : Parcelable {

    // <editor-fold desc="Generated">
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AccountBalanceItem) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (amount != other.amount) return false
        if (currencyCode != other.currencyCode) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0, so an item whose fields are all null hashes to 0.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (amount?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        return result
    }

    override fun toString() =
        "AccountBalanceItem(id=$id, name=$name, amount=$amount, currencyCode=$currencyCode)"
    // </editor-fold>
    // <editor-fold desc="Parcelable Generated">
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Primitive writes cannot carry null, so a 0 marker stands for null and a 1 marker is
        // followed by the value; id = 7 writes 1 then 7, while id = null writes only 0.
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        // Strings need no marker because Parcel.writeString and readString carry null themselves.
        out.writeString(name)
        if (amount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(amount)
        }
        out.writeString(currencyCode)
    }

    companion object {
        //noinspection UnusedDeclaration
        @JvmField
        val CREATOR: Parcelable.Creator<AccountBalanceItem?> = AccountBalanceItemCreator()
    }

    class AccountBalanceItemCreator : Parcelable.Creator<AccountBalanceItem?> {
        override fun createFromParcel(source: Parcel): AccountBalanceItem {
            // Named arguments are evaluated in the order written, so the reads follow the write
            // order: marker, id, name, marker, amount, currency code.
            return AccountBalanceItem(
                id = if (source.readInt() == 0) null else source.readInt(),
                name = source.readString(),
                amount = if (source.readInt() == 0) null else source.readFloat(),
                currencyCode = source.readString(),
            )
        }

        override fun newArray(size: Int): Array<AccountBalanceItem?> {
            return arrayOfNulls(size)
        }
    }
    // </editor-fold>
}
