/*
 * Holds a book's library loan state and derives display values from it: a formatted end date and
 * whether return is blocked. Equality, hash and string form cover all five constructor fields, as
 * a data class would.
 */
package com.cyvevo.bookshelf.lib

import java.text.SimpleDateFormat
import java.util.Date

class BookLcpLoanInfo(
    val isLCPLoanBook: Boolean = false,             //is book loaned from lib
    private val loanLCPStatus: String? = null,
    private val loanLCPEndDate: Long? = null,       //book return datetime in unix seconds
    private val loanLCPid: String? = null,
    val loanLCPRenewDisabled: Boolean = false
) {

    /**
     * Multiplies seconds by 1000 for Date's milliseconds and formats in the default time zone, so
     * 86400 gives 02.01.70 under UTC. A null end date gives an empty string.
     */
    fun getEndLoanDateString(): String {
        val pattern = "dd.MM.yy"
        val simpleDateFormat = SimpleDateFormat(pattern)
        return if (loanLCPEndDate != null) {
            val date = Date(loanLCPEndDate * 1000)
            simpleDateFormat.format(date)
        } else ""
    }

    /**
     * True only for the status strings 3 or 4; null or any other value gives false.
     */
    fun isReturnDisable() = loanLCPStatus == "3" || loanLCPStatus == "4"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookLcpLoanInfo) return false
        if (isLCPLoanBook != other.isLCPLoanBook) return false
        if (loanLCPStatus != other.loanLCPStatus) return false
        if (loanLCPEndDate != other.loanLCPEndDate) return false
        if (loanLCPid != other.loanLCPid) return false
        if (loanLCPRenewDisabled != other.loanLCPRenewDisabled) return false
        return true
    }

    /**
     * Booleans count as 1 or 0 and null fields as 0, so an instance with all defaults hashes to 0.
     */
    override fun hashCode(): Int {
        var result = if (isLCPLoanBook) 1 else 0
        result = 31 * result + (loanLCPStatus?.hashCode() ?: 0)
        result = 31 * result + (loanLCPEndDate?.hashCode() ?: 0)
        result = 31 * result + (loanLCPid?.hashCode() ?: 0)
        result = 31 * result + if (loanLCPRenewDisabled) 1 else 0
        return result
    }

    override fun toString(): String {
        return "BookLcpLoanInfo(isLCPLoanBook=$isLCPLoanBook, loanLCPStatus=$loanLCPStatus, loanLCPEndDate=$loanLCPEndDate, " +
                "loanLCPid=$loanLCPid, loanLCPRenewDisabled=$loanLCPRenewDisabled)"
    }
}
