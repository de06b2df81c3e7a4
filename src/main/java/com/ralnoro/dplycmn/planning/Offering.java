package com.ralnoro.dplycmn.planning;

import java.util.Date;

public class Offering extends Component
{
    private Date asOfDate = null;

    /**
     * Defaults to true. It is cleared only for offerings the planner pulled in to meet a
     * dependency.
     */
    private boolean userSelected = true;

    public Offering()
    {
        super();
    }

    /**
     * Gets the value indicating if this component was selected by the user or other process
     * to deploy on the provided machines vs. auto included by the planner to address a
     * dependency.
     *
     * @return the state of selection
     */
    public boolean isUserSelected()
    {
        return userSelected;
    }

    void setUserSelected(boolean userSelected)
    {
        this.userSelected = userSelected;
    }

    /**
     * Gets the date/time stamp on the component.
     *
     * @return the as of date, or null if not set
     */
    public Date getAsOfDate()
    {
        // Returns a copy so callers cannot change the stored date through the result. A missing
        // date stays null.
        return null == asOfDate ? null : (Date)asOfDate.clone();
    }

    void setAsOfDate(Date asOfDate)
    {
        this.asOfDate = asOfDate;
    }


}
