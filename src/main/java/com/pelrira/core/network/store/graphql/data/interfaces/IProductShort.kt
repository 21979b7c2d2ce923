/*
 * Describes a shop product in short form: identity, name, description, type, price, availability,
 * attributes, authors, thumbnail and promos. create builds an anonymous implementation whose
 * properties are set once from its arguments. asPreviewTemplate returns fixed sample values that
 * vary only with the given product type. The author-name properties build text from authors, and
 * toCoverBook copies the name, the author text, the thumbnail and the mapped type into an
 * ICoverBook.
 */
package com.pelrira.core.network.store.graphql.data.interfaces

import com.pelrira.core.common.data.book_cover.ICoverBook
import com.pelrira.core.network.store.graphql.data.ProductPromo
import com.pelrira.core.network.store.graphql.data.ProductType
import com.pelrira.core.network.store.graphql.interfaces.ICacheable

interface IProductShort: ICacheable {
  companion object {
    fun create(
      id: Int?,
      uid: String,
      urlKey: String,
      name: String,

      descriptionHtml: String,
      rating: Double,
      reviewCount: Int,

      sku: String,
      productType: ProductType,
      thumbnailUrl: String?,
      price: IPrice,

      discounts: List<Any>,
      authors: List<IAuthorShort>,
      attributes: List<IProductAttribute>,
      available: Boolean,

      promos: List<ProductPromo>
    ): IProductShort {
      // Each property is copied from its parameter once, so later reads keep returning the same
      // values.
      return object: IProductShort {
        override val id: Int? = id
        override val uid: String = uid
        override val urlKey: String = urlKey
        override val name: String = name

        override val descriptionHtml: String = descriptionHtml
        private val rating: Double = rating
        private val reviewCount: Int = reviewCount

        override val sku: String = sku
        override val productType: ProductType = productType
        override val thumbnailUrl: String? = thumbnailUrl
        override val price: IPrice = price

        override val authors: List<IAuthorShort> = authors
        override val attributes: List<IProductAttribute> = attributes
        override val available: Boolean = available

        override val promos: List<ProductPromo> = promos
      }
    }

    /**
     * Name, price, authors and attributes are getters, so they are rebuilt on every read. The
     * other properties are stored once for each template object.
     */
    fun asPreviewTemplate(productType: ProductType = ProductType.Book) =
      object: IProductShort {
        override val id: Int? = 5
        override val uid = "MTU4MTI0MTY"
        override val urlKey = "zhinka"
        // Types where isAnyBook is true get a book title and all others a device name, so one
        // template covers both kinds of product.
        override val name get() =
          if (productType.isAnyBook) "Єдина жінка у кімнаті"
          else "Verse Pro Color Stormy Sea"

        override val descriptionHtml = "<p>Краса врятувала її від Голокосту, від нацистів та їхньої партії, яка саме набирала сил у гітлерівській Німеччині та Європі, що спонукало її до шлюбу з австрійським торговцем зброєю. Бувши поруч зі своїм чоловіком, вона випадково почула про плани Третього Рейху і зрозуміла всю трагедію, яку несе політика Гітлера. Вона вигадала, як втекти із сімейного замку, і завдяки вихору подій опинилася в Голлівуді. Вона стала Геді Ламар — зіркою кіноекранів. Але ця вродлива жінка приховувала таємницю, більш разючішу, ніж її походження чи шлюб,— вона була винахідницею. І мала ідею, яка могла допомогти Америці боротися з нацистами... «Єдина жінка в кімнаті» — напрочуд сильний роман, заснований на неймовірній правдивій історії ікони стилю, чий новаторський винахід назавжди змінив те, як виглядає комунікація сьогодні.</p>"

        override val sku = "978-617-522-523-3"
        override val productType = productType
        // Calls IPrice.create with the same arguments on every read.
        override val price get() =
          IPrice.create(220.0, 320.0, "UAH", "tier_1", "tier_2")
        override val available = true

        override val authors get() =
          listOf<IAuthorShort>(
            IAuthorShort.create(
              uid = "1",
              urlKey = "",
              fullName = "Mario Cassar",
              photoUrl = ""
            ),
            IAuthorShort.create(
              uid = "2",
              urlKey = "",
              fullName = "James Cameron",
              photoUrl = ""
            ),
            IAuthorShort.create(
              uid = "3",
              urlKey = "",
              fullName = "Readley Scott",
              photoUrl = ""
            ),
          )
        // Given to findPrimaryAttrs, this list yields display and then e_book_formats, in the
        // order of the code list. The e_book_formats value contains two '(', so splitValue leaves
        // it whole, and the display value has none.
        override val attributes get() =
          listOf(
            IProductAttribute.create("code1", "Label1", "value1"),
            IProductAttribute.create("code2", "Label2", "value2"),
            IProductAttribute.create("code3", "Label3", "value3"),
            IProductAttribute.create("code4", "Label4", "value4"),
            IProductAttribute.create("delivery_date", "Delivery", "Delivered within 2-50 days"),
            IProductAttribute.create("warranty", "Warranty", "0"),
            IProductAttribute.create("e_book_formats", "E-book formats (without conversion)", "ACSM, DJVU, DOC, DOCX, EPUB, EPUB(DRM), FB2, FB2.ZIP, HTM, HTML, MOBI, PDF, PDF (DRM), PRC, RTF, TXT, AZW, CBR, AZW3, CBZ, CHM"),
            IProductAttribute.create("display", "Display", "E Ink Kaleido™ 3 "),
          )
        override val thumbnailUrl =
          "https://shop.example/media/catalog/product/9/7/978-617-522-523-3.jpg"
        // Unlike the getters above, this list is built only once, when the template object is
        // created.
        override val promos: List<ProductPromo> = listOf(
          ProductPromo("new", "Новинка"),
          ProductPromo("hit", "Хіт"),
        )
      }
  }

  val id: Int?
  val uid: String
  val urlKey: String

  val name: String

  val descriptionHtml: String

  val productType: ProductType
  val price: IPrice
  val sku: String
  val available: Boolean

  val attributes: List<IProductAttribute>
  val authors: List<IAuthorShort>

  val thumbnailUrl: String?

  val promos: List<ProductPromo>

  /**
   * Keeps the order of authors, and an empty author list gives an empty list.
   */
  val authorsNames: List<String>
    get() = authors.map { it.fullName }

  /**
   * Three authors give their names separated by ", ", and no authors give an empty string.
   */
  val authorsNamesCommaText: String
    get() = authorsNames.joinToString(", ")
}


/**
 * Each property is read from the product once, when the cover is built, so a value later returned
 * by a getter-backed product does not reach it. author repeats the joining that
 * authorsNamesCommaText does.
 */
fun IProductShort.toCoverBook(): ICoverBook =
  object: ICoverBook {
    override val title: String = this@toCoverBook.name
    override val author: String = this@toCoverBook.authorsNames.joinToString(", ")
    override val url: String? = this@toCoverBook.thumbnailUrl
    override val type: ICoverBook.Type = this@toCoverBook.productType.toCoverType()
  }
