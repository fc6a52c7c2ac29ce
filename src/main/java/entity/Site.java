/*
 * JPA entity for the site table, keyed by site code; MainFrame loads one by the code given at
 * start-up, and toString shows the site's name.
 */
package entity;

import java.io.Serializable;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "site")
public class Site implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "SiteCode")
    private String siteCode;
    @Column(name = "SiteName")
    private String siteName;

    public Site() {
    }

    public String getSiteCode() {
        return siteCode;
    }

    @Override
    public String toString() {
        return siteName;
    }
}
