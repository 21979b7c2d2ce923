/*
 * Declares the full product-detail contract on top of IProductShort and gives two ways to build
 * it. create wraps values supplied by the caller in an anonymous implementation and turns a null
 * name, sku or description into an empty string. asPreviewTemplate builds a fixed sample product
 * that holds three related products nested one level deep. The format getter works on the
 * attributes list alone, so it behaves the same for objects from either builder. In the preview,
 * the name, variations and included-in-the-box items depend on productType.isProduct.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

import com.pelrira.core.network.store.graphql.data.ProductPromo
import com.pelrira.core.network.store.graphql.data.ProductType

interface IProductDetail : IProductShort {
    val products: List<IProductDetail> // related products
    val samples: List<ISample>
    val variations: List<IProductVariation>
    val downloadable: List<IProductDownloadable>
    val includedInTheBox: List<IIncludedBoxItem>

    val categories: List<ICategory>
    val mediaGallery: List<String> // лінки на зображення
    /**
     * Finds the first attribute whose code is "books_formats", splits its value on commas and
     * returns the highest-ranked piece: "epub" ranks first, "pdf" second, anything else last, and
     * sortedBy is stable so ties keep their original order. The rank match is case-sensitive and
     * trims only for the comparison, so the returned piece keeps its spaces. For example, "pdf,
     * epub" splits to ["pdf", " epub"] with ranks 0 and -1, giving " epub". If attributes is null
     * or the attribute is missing, the result is "". A blank value splits to [""], so first()
     * never throws.
     */
    val format: String
        get() = this.attributes
            ?.firstOrNull { it.code == "books_formats" }
            ?.value
            ?.split(",")
            ?.sortedBy { bookFormat ->
                when (bookFormat.trim()) {
                    "epub" -> -1
                    "pdf" -> 0
                    else -> 1
                }
            }
            ?.first() ?: ""

    companion object {
        /**
         * Maps each argument straight onto an interface property. A few are renamed on the way:
         * priceRange becomes price, downloadableProduct becomes samples and relatedProducts
         * becomes products. The lists are stored as the references passed in, so later changes to
         * a mutable list the caller still holds show through this object.
         */
        fun create(
            id: Int,
            uid: String,
            urlKey: String,
            name: String?,
            sku: String?,
            productType: ProductType,
            thumbnailUrl: String?,
            mediaGallery: List<String>,
            descriptionHtml: String?,
            ratingSummary: Double,
            reviewCount: Int,
            priceRange: IPrice,
            authors: List<IAuthorShort>,
            attributes: List<IProductAttribute>,
            downloadableProduct: List<ISample>,
            genres: List<String>,
            reviews: List<*>,
            relatedProducts: List<IProductDetail>,
            discounts: List<*>,
            categories: List<ICategory>,
            available: Boolean,
            promotion: String,
            promos: List<ProductPromo>,
            downloadable: List<IProductDownloadable>,
            includedInTheBox: List<IIncludedBoxItem>,
            variations: List<IProductVariation>
        ): IProductDetail {
            return object : IProductDetail {
                /**
                 * The property is typed Int?, although create always fills it from a non-null Int.
                 */
                override val id: Int? = id
                override val uid: String = uid
                override val urlKey: String = urlKey
                override val name: String = name ?: ""
                /**
                 * This is a getter, so it maps the captured authors list to full names again on
                 * every read instead of storing a copy.
                 */
                override val authorsNames: List<String>
                    get() = authors.map { x -> x.fullName }

                override val sku: String = sku ?: ""
                override val productType: ProductType = productType
                override val thumbnailUrl: String? = thumbnailUrl
                override val mediaGallery: List<String> = mediaGallery
                override val authors: List<IAuthorShort> = authors
                /**
                 * orEmpty gives the same null-to-empty default that name and sku get through the
                 * elvis operator.
                 */
                override val descriptionHtml: String = descriptionHtml.orEmpty()
                override val attributes: List<IProductAttribute> = attributes
                override val price: IPrice = priceRange
                override val samples: List<ISample> = downloadableProduct
                private val genres: List<String> = genres
                override val categories: List<ICategory> = categories
                override val products: List<IProductDetail> = relatedProducts
                override val available: Boolean = available
                override val promos: List<ProductPromo> = promos
                override val downloadable: List<IProductDownloadable> = downloadable
                override val includedInTheBox: List<IIncludedBoxItem> = includedInTheBox
                override val variations: List<IProductVariation> = variations
            }
        }
        /**
         * Builds a fully populated product with fixed values, so a preview has data without a
         * network call. Only the uid, the product type, availability and whether related products
         * are nested can be changed.
         */
        fun asPreviewTemplate(
            uid: String = "MTU4MTI0MTY",
            withProducts: Boolean = true,
            productType: ProductType = ProductType.Book,
            available: Boolean = true,
        ): IProductDetail {
            // The recursion always ends after one level because each nested call passes
            // withProducts = false, which leaves the children with empty product lists. The
            // children inherit productType and available from the parent. The first child keeps
            // the default uid, and the other two use "2" and "3".
            val previewProducts = if (withProducts) listOf(
                asPreviewTemplate(withProducts = false, productType = productType, available = available),
                asPreviewTemplate(uid = "2", withProducts = false, productType = productType, available = available),
                asPreviewTemplate(uid = "3", withProducts = false, productType = productType, available = available)
            ) else emptyList()
            // Holds four samples with different format labels, all pointing at the same URL.
            val previewSamples = listOf(
                ISample.create(1, "", "PDF", "https://tosomewhere.com"),
                ISample.create(2, "", "EPUB", "https://tosomewhere.com"),
                ISample.create(3, "", "XHTML", "https://tosomewhere.com"),
                ISample.create(3, "", "mp3", "https://tosomewhere.com")
            )
            val previewGenres = listOf(
                "Philosophy", "Bestsellers", "Medicine", "Fiction", "Languages", "Bundles", "Educational"
            )
            // The first three entries use the five-argument form of ICategory.create. The rest use
            // the shorter three-argument form.
            val previewCategories = listOf(
                ICategory.create("MjY1", 2, "Книги", "", 22),
                ICategory.create("MjY4", 3, "Художня література Художня література", "", 22),
                ICategory.create("MjY5", 3, "Класична зарубіжна проза Класична зарубіжна проза", "", 22),
                ICategory.create("MzQ3", 3, "Екранізації"),
                ICategory.create("MjA5NA", 3, "Проза"),
                ICategory.create("MjIxMQ", 3, "Екранізації"),
                ICategory.create("MzQ3", 3, "Новели, оповідання"),
                ICategory.create("MzQ3", 3, "Видавництва"),
                ICategory.create("MzQ3", 3, "Пригоди та Бойовики"),
                ICategory.create("MzQ3", 3, "Навчальна книга — Богдан")
            )
            // Scalar fields are hard-coded, except uid, productType and available, which come from
            // the parameters.
            return object : IProductDetail {
                override val id: Int? = 24553344
                override val uid: String = uid
                override val urlKey: String = "zhinka"
                // A product type with isProduct set gets a device-style name. Every other type
                // gets a book title.
                override val name: String = if (productType.isProduct) "Verse Pro" else "Єдина жінка у кімнаті"
                override val sku: String = "978-617-522-523-3"
                override val productType: ProductType = productType
                override val thumbnailUrl: String = "https://shop.example/media/catalog/product/9/7/978-617-522-523-3.jpg"
                override val mediaGallery: List<String> = listOf(
                    "https://shop.example/media/catalog/product/9/7/978-617-522-523-3.jpg"
                )
                override val descriptionHtml: String = "<p>Краса врятувала її від Голокосту, від нацистів" +
                        " та їхньої партії, яка саме набирала сил у гітлерівській Німеччині та Європі, що спону" +
                        "кало її до шлюбу з австрійським торговцем зброєю. Бувши поруч зі своїм чоловіком, во" +
                        "на випадково почула про плани Третього Рейху і зрозуміла всю трагедію, яку несе полі" +
                        "тика Гітлера. Вона вигадала, як втекти із сімейного замку, і завдяки вихору подій опи" +
                        "нилася в Голлівуді. Вона стала Геді Ламар — зіркою кіноекранів. Але ця вродлива жін" +
                        "ка приховувала таємницю, більш разючішу, ніж її походження чи шлюб,— вона була винаход" +
                        "ницею. І мала ідею, яка могла допомогти Америці боротися з нацистами... «Єдина жінка" +
                        " в кімнаті» — напрочуд сильний роман, заснований на неймовірній правдивій історії ік" +
                        "они стилю, чий новаторський винахід назавжди змінив те, як виглядає комунікація сього" +
                        "дні.</p>"
                override val price: IPrice = IPrice.create(310.0, 320.0, "UAH", "tier_1", "tier_2")
                override val authors: List<IAuthorShort> = listOf(
                    IAuthorShort.create("1", "", "Mario Cassar", ""),
                    IAuthorShort.create("2", "", "James Cameron", ""),
                    IAuthorShort.create("3", "", "Readley Scott", "")
                )
                // The first attribute has code "books_formats" and value "epub", so the format
                // getter returns "epub" for every preview object, nested ones included.
                override val attributes: List<IProductAttribute> = listOf(
                    IProductAttribute.create("books_formats", "Label1", "epub"),
                    IProductAttribute.create("code1", "Label1", "value1"),
                    IProductAttribute.create("code2", "Label2", "value2"),
                    IProductAttribute.create("code3", "Label3", "value3"),
                    IProductAttribute.create("code4", "Label4", "value4"),
                    IProductAttribute.create("accessibility_summary", "Zusammenfassung", "The check was carr" +
                            "ied out in accordance with WCAG Success Criterion 3.3.1 Error Identification," +
                            " Level A, Guideline 3.3: Input Assistance"),
                    IProductAttribute.create("accessibility_feature", "Funktionen", "Accessible contr" +
                            "ols provided, Compliance certification by (URL), Trusted intermediary conta" +
                            "ct, Use of color is not sole means of conveying information, Use of ultra-hi" +
                            "gh contrast between text foreground and background"),
                    IProductAttribute.create("accessibility_hazard", "Risiken", "Success Notificat" +
                            "ion must have more than just text color' change on Auf die Wunschliste Button" +
                            " at any PDP when product is added to Wishlist (e.g. Success Pop-Up)"),
                )
                // For the children built inside previewProducts, this list is empty because they
                // were created with withProducts = false.
                override val products: List<IProductDetail> = previewProducts
                override val samples: List<ISample> = previewSamples
                private val genres: List<String> = previewGenres

                override val categories: List<ICategory> = previewCategories
                // Passes the caller's availability through so a preview can show both the
                // available and unavailable states.
                override val available: Boolean = available
                override val promos: List<ProductPromo> = listOf(
                    ProductPromo("new", "Новинка"),
                    ProductPromo("hit", "Хіт")
                )
                // Holds one fixed entry whatever the product type, unlike includedInTheBox and
                // variations.
                override val downloadable: List<IProductDownloadable> = listOf(
                    object : IProductDownloadable {
                        override val url: String = "url_link"
                        override val name: String = "Instruction of Use"
                    }
                )
                // Because this is a getter, a new list is built on each read. It has five items
                // when productType.isProduct is true and is empty otherwise, which matches the
                // device-versus-book split used for the name.
                override val includedInTheBox: List<IIncludedBoxItem>
                    get() {
                        return if (productType.isProduct) {
                            listOf(
                                IIncludedBoxItem.create(
                                    "https://preview.example/media/included_in_the_box_images/_2026-07-01_134637.png",
                                    "USB Charging"
                                ),
                                IIncludedBoxItem.create(
                                    "https://preview.example/media/included_in_the_box_images/_2026-07-01_134641.png",
                                    "Mounting kits with template"
                                ),
                                IIncludedBoxItem.create(
                                    "https://preview.example/media/included_in_the_box_images/_2026-07-01_134643.png",
                                    "Quick start guide"
                                ),
                                IIncludedBoxItem.create(
                                    "https://preview.example/media/included_in_the_box_images/_2026-07-01_134646.png",
                                    "Case"
                                ),
                                IIncludedBoxItem.create(
                                    "https://preview.example/media/included_in_the_box_images/_2026-07-01_134648.png",
                                    "E-Reader"
                                )
                            )
                        } else emptyList()
                    }
                // For product types with isProduct set, this reads from
                // IProductVariation.asPreviewTemplate on every access. Other types always get an
                // empty list.
                override val variations: List<IProductVariation>
                    get() {
                        return if (productType.isProduct) {
                            IProductVariation.asPreviewTemplate()
                        } else {
                            emptyList()
                        }
                    }
            }
        }
    }
}
