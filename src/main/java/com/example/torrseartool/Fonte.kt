/*
 * Holds ten nullable fields that start as null and that no code here assigns. Outside code can
 * read only some of them. equals, hashCode and toString each cover all ten fields.
 */
package com.example.torrseartool

import java.io.Serializable

class Fonte : Serializable {
    var id: Int? = null
        private set
    var titolo: String? = null
        private set
    /**
     * attivo, multipagina, endpointMagnet, inizioPagina and incrementoPagina have no getter, so
     * only equals, hashCode and toString read them here.
     */
    private var attivo: Boolean? = null
    var endpointRicerca: String? = null
        private set
    private var multipagina: Boolean? = null
    private var endpointMagnet: String? = null
    var ordini: MutableList<Int>? = null
        private set
    var categorie: MutableList<Int>? = null
        private set
    private var inizioPagina: Int? = null
    private var incrementoPagina: Int? = null

    /**
     * Instances are equal only when all ten fields match. Null equals null, and lists compare
     * element by element in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fonte) return false

        if (id != other.id) return false
        if (titolo != other.titolo) return false
        if (attivo != other.attivo) return false
        if (endpointRicerca != other.endpointRicerca) return false
        if (multipagina != other.multipagina) return false
        if (endpointMagnet != other.endpointMagnet) return false
        if (ordini != other.ordini) return false
        if (categorie != other.categorie) return false
        if (inizioPagina != other.inizioPagina) return false
        if (incrementoPagina != other.incrementoPagina) return false

        return true
    }

    /**
     * Folds the same ten fields as equals using multiplier 31, with a null counting as 0, so equal
     * objects hash alike. Mutating ordini or categorie after the object is stored in a hash set or
     * map changes its hash.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (titolo?.hashCode() ?: 0)
        result = 31 * result + (attivo?.hashCode() ?: 0)
        result = 31 * result + (endpointRicerca?.hashCode() ?: 0)
        result = 31 * result + (multipagina?.hashCode() ?: 0)
        result = 31 * result + (endpointMagnet?.hashCode() ?: 0)
        result = 31 * result + (ordini?.hashCode() ?: 0)
        result = 31 * result + (categorie?.hashCode() ?: 0)
        result = 31 * result + (inizioPagina?.hashCode() ?: 0)
        result = 31 * result + (incrementoPagina?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, including the private ones, and shows a null as null.
     */
    override fun toString(): String {
        return "Fonte(id=$id, titolo=$titolo, attivo=$attivo, endpointRicerca=$endpointRicerca, multipagina=$multipagina, endpointMagnet=$endpointMagnet, ordini=$ordini, categorie=$categorie, inizioPagina=$inizioPagina, incrementoPagina=$incrementoPagina)"
    }

}
