/*
 * Bean of a diner search reply whose getItemsInfo concatenates every field of every ResSearchItem
 * for the signature. token and password are left out of that text.
 */
package cz.telroto.res;

/**
 * Reply of getSearchList: the diners found, the caller's token and the reply signature.
 */
public class ResSearch {
    private String token;
    private String password;
    private ResSearchItem[] searchList;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ResSearchItem[] getSearchList() {
        return searchList;
    }

    public void setSearchList(ResSearchItem[] searchList) {
        this.searchList = searchList;
    }

    /**
     * Text of the diners for the reply signature, with no separator anywhere: each searchList item
     * in array order as name, surname, code, p_number, r_number, v_symbol, category, mclass, group,
     * organization, a null field as "". No items give "". Not sent in the reply: the terminal
     * builds it from the items.
     */
    public String getItemsInfo() {
        StringBuilder sb = new StringBuilder();
        if (searchList != null) {
            for (ResSearchItem s : searchList) {
                // The array literal fixes the field order for each item. For name "A", code "7"
                // and every other field null, the item adds "A7".
                for (String f : new String[]{s.getName(), s.getSurname(), s.getCode(), s.getP_number(), s.getR_number(),
                    s.getV_symbol(), s.getCategory(), s.getMclass(), s.getGroup(), s.getOrganization()}) {
                    // A null field adds nothing rather than "null", so a null field and an empty
                    // field give the same text.
                    sb.append(f == null ? "" : f);
                }
            }
        }
        return sb.toString();
    }

}
