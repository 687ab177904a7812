/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.hr.hbp.formplugin.web;

public class HRDataBaseEdit extends HRCoreBaseBillEdit {
}
