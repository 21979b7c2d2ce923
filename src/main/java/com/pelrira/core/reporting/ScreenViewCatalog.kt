package com.pelrira.core.reporting

/**
 * Prefixes the catalog name, so "Fiction" is reported as name and class "StoreCat_Fiction".
 */
class ScreenViewCatalog(name: String) : ScreenViewActivity("StoreCat_$name","StoreCat_$name")
