package unnamed;

public final class BusinessTypeSearch extends SearchRequest
{

    /**
     * The business type is kept in businessType, and category starts null.
     */
    public BusinessTypeSearch(BusinessType businessType, ProjectedPoint location, String country, String language, int radius)
    {
        super(null, location, country, language, 9);
        category = null;
        this.businessType = businessType;
    }

    public Category category;
    public BusinessType businessType;
}
