/*
 * Builds an HTML list from setter-supplied settings. getHtmlList calls rows(), which takes
 * dataList or runs sql through the DAO and then sorts. It then counts pages and clamps the page
 * number, writes the title row with sort links, draws the rows of one page through appendRow, and
 * adds the pager and an optional export form. appendRow builds the link parameters and the record
 * id, takes the action code from the first hook that is set, and writes cells, checkbox, content
 * link and action links. setRequestData fills only values not already set, so values set before it
 * take precedence.
 */
package com.dortavel.commons.util.list;

import com.dortavel.commons.database.DataRecord;
import com.dortavel.commons.database.GeneralDAOImpl;
import com.dortavel.commons.database.Row;
import com.dortavel.commons.exception.GeneralFailureException;
import com.dortavel.commons.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HTML 列表：执行 SQL（或使用给定的数据），按请求的列排序、分页，生成带标题、排序链接、
 * 单元格、操作按钮、复选框和分页链接的表格。
 * 列号（查询串列、主键列、排序列）都从 1 开始，对应 SQL 结果的列；
 * 标题中除最后的“操作”列外，每个标题显示 SQL 结果的一列。
 */
public class ListUtil
{
    /**
     * Rows per page unless setPageSize says otherwise.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Passed to the DAO only when rows come from sql.
     */
    private String jndiName = "platform";
    private String sql;
    private List dataList;
    private String dbType;
    /**
     * One title per data column, plus a last one for the action column when any action exists.
     */
    private String[] title = new String[0];
    private String titleAlign;
    private String[] tableTDWidth;
    /**
     * Base URL for the sort and page links.
     */
    private String selfLink = "";
    /**
     * order is the sort column number as text; sort is "desc" for descending, and any other value
     * sorts ascending.
     */
    private String order;
    private String sort;
    /**
     * Page number as text; empty or non-numeric gives page 1, and the value is clamped to the page
     * count.
     */
    private String pageNo;
    /**
     * Must be positive, because getHtmlList divides by it.
     */
    private int pageSize = DEFAULT_PAGE_SIZE;
    private String imagePath = "";
    /**
     * Paired with queryStringName by index; entries beyond the shorter array are ignored.
     */
    private int[] queryStringCode = new int[0];
    private String[] queryStringName = new String[0];
    /**
     * Paired with actionLink by index; actionLink needs at least as many entries as actionName.
     */
    private String[] actionName;
    private String[] actionLink;
    private String[] actionScript;
    private String addActionName;
    private String addActionLink;
    private String contentLink;
    private String contentScript;
    /**
     * 0 means the default column, as chosen in appendRow.
     */
    private int recIdColumnNo;
    private boolean hasCheckBox;
    /**
     * 0 keeps the checkbox always enabled and the action code unchanged.
     */
    private int checkActionNo;
    private boolean showRealRecord;
    private boolean export2Excel;
    private String exportJspPath = "";
    private ListRowFormatImpl listRowFormat;
    private ListColFormat listColFormat;
    private ListAction listAction;
    private ListAction4Row listAction4Row;
    private ListComparatorImpl listComparator;

    public void setJndiName(String jndiName)
    {
        this.jndiName = jndiName;
    }

    public void setSql(String sql)
    {
        this.sql = sql;
    }

    /** 直接给出要列出的行（Row 的列表），不再执行 SQL */
    public void setDataList(List dataList)
    {
        this.dataList = dataList;
    }

    public void setDbType(String dbType)
    {
        this.dbType = dbType;
    }

    public void setTitle(String[] title)
    {
        this.title = title;
    }

    public void setTitleAlign(String titleAlign)
    {
        this.titleAlign = titleAlign;
    }

    public void setTableTDWidth(String[] tableTDWidth)
    {
        this.tableTDWidth = tableTDWidth;
    }

    public void setSelfLink(String selfLink)
    {
        this.selfLink = selfLink;
    }

    /** 排序列号与排序方式（asc、desc） */
    public void setOrder(String order, String sort)
    {
        this.order = order;
        this.sort = sort;
    }

    public void setPageNo(String pageNo)
    {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    /** 请求数据：未另行设置时，从中取页号 pageNo、排序列 order 和排序方式 sort */
    public void setRequestData(DataRecord rec)
    {
        // order and sort are taken together, so once setOrder has given an order, the request's
        // sort is ignored as well.
        if (pageNo == null)
            pageNo = rec.getString("pageNo");
        if (order == null)
        {
            order = rec.getString("order");
            sort = rec.getString("sort");
        }
    }

    public void setImagePath(String imagePath)
    {
        this.imagePath = imagePath;
    }

    /** 操作链接所带的参数：第 code[i] 列的值以 name[i] 为名 */
    public void setQueryStringCode(int[] code, String[] name)
    {
        this.queryStringCode = code;
        this.queryStringName = name;
    }

    public void setAction(String[] actionName, String[] actionLink)
    {
        this.actionName = actionName;
        this.actionLink = actionLink;
    }

    public void setActionScript(String[] actionScript)
    {
        this.actionScript = actionScript;
    }

    /** 列表上方的新增按钮 */
    public void setAddAction(String name, String link)
    {
        this.addActionName = name;
        this.addActionLink = link;
    }

    /** 首个内容列的链接，带上操作链接的参数 */
    public void setContentLink(String contentLink)
    {
        this.contentLink = contentLink;
    }

    public void setContentScript(String contentScript)
    {
        this.contentScript = contentScript;
    }

    /** 主键所在的列，默认为第一个查询串列 */
    public void setRecIdColumnNo(int recIdColumnNo)
    {
        this.recIdColumnNo = recIdColumnNo;
    }

    /** 在第一列放入值为主键的复选框 */
    public void setHasCheckBox(boolean hasCheckBox)
    {
        this.hasCheckBox = hasCheckBox;
    }

    /** 操作码中第 checkActionNo 位（从 1 开始）决定复选框是否可选，其余各位依次对应各操作 */
    public void setCheckActionNo(int checkActionNo)
    {
        this.checkActionNo = checkActionNo;
    }

    /** 在分页栏中显示记录总数 */
    public void setIsShowRealRecord(boolean showRealRecord)
    {
        this.showRealRecord = showRealRecord;
    }

    public void setExport2Excel(boolean export2Excel)
    {
        this.export2Excel = export2Excel;
    }

    public void setExportJspPath(String exportJspPath)
    {
        this.exportJspPath = exportJspPath;
    }

    public void setListRowFormat(ListRowFormatImpl listRowFormat)
    {
        this.listRowFormat = listRowFormat;
    }

    public void setListColFormats(ListColFormat listColFormat)
    {
        this.listColFormat = listColFormat;
    }

    public void setListAction(ListAction listAction)
    {
        this.listAction = listAction;
    }

    public void setListAction4Row(ListAction4Row listAction4Row)
    {
        this.listAction4Row = listAction4Row;
    }

    public void setListComparator(ListComparatorImpl listComparator)
    {
        this.listComparator = listComparator;
    }

    private int actionCount()
    {
        return actionName == null ? 0 : actionName.length;
    }

    /** 显示的数据列数 */
    private int dataColumnCount()
    {
        // 5 titles with actions give 4 data columns; without actions, all 5 are data columns.
        return title.length - (actionCount() > 0 ? 1 : 0);
    }

    private static int toInt(String text, int defaultValue)
    {
        try
        {
            // Catching RuntimeException covers both non-numeric text and a null text.
            return Integer.parseInt(text.trim());
        }
        catch (RuntimeException ex)
        {
            return defaultValue;
        }
    }

    /** 在链接后加上参数 */
    private static String link(String base, String params)
    {
        if (params.length() == 0)
            return base;
        // link("a.jsp","x=1") gives a.jsp?x=1, "a.jsp?y=2" gives a.jsp?y=2&x=1, and "a.jsp?" or
        // "a.jsp?y=2&" gets no extra separator; empty params return base unchanged.
        return base + (base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&")) + params;
    }

    /** 按 GBK 编码的链接参数值 */
    public static String encode(String text)
    {
        try
        {
            // GBK matches the encoding EncodingFilter uses to read query strings.
            return java.net.URLEncoder.encode(text, "GBK");
        }
        catch (java.io.UnsupportedEncodingException ex)
        {
            // If GBK is unavailable, the text is returned unencoded.
            return text;
        }
    }

    /** 列表的全部行，已排序 */
    private List<Row> rows() throws GeneralFailureException
    {
        // Rows are copied into a new list, so sorting never reorders the caller's dataList.
        List<Row> rows = new ArrayList<Row>();
        if (dataList != null)
            rows.addAll(dataList);
        else
        {
            GeneralDAOImpl dao = new GeneralDAOImpl();
            dao.setJndiName(jndiName);
            rows.addAll(dao.findRecords(sql));
        }
        int orderCol = toInt(order == null ? "" : order, 0);
        // Sorting happens only when order names a column of the first row; order "7" on 5-column
        // rows, or a non-numeric order, keeps the source order.
        if (orderCol > 0 && rows.size() > 0 && orderCol <= rows.get(0).size())
        {
            // A supplied comparator keeps its number-column settings, but its column and direction
            // are overwritten here.
            ListComparatorImpl comparator = listComparator == null ? new ListComparatorImpl() : listComparator;
            comparator.setOrder(orderCol, "desc".equalsIgnoreCase(sort));
            Collections.sort(rows, comparator);
        }
        return rows;
    }

    /** 生成列表的 HTML */
    public String getHtmlList() throws GeneralFailureException
    {
        List<Row> rows = rows();
        // Ceiling division with at least one page: 0 rows give 1 page, and 41 rows at 20 per page
        // give 3.
        int pages = Math.max(1, (rows.size() + pageSize - 1) / pageSize);
        // pageNo "9" with 3 pages shows page 3, and "abc" shows page 1.
        int page = Math.min(Math.max(1, toInt(pageNo == null ? "" : pageNo, 1)), pages);
        // The page links carry the current order and sort, so paging keeps the sorting; a null
        // sort is sent as the text null, which sorts ascending.
        String orderParams = (order == null || order.length() == 0) ? "" : "order=" + encode(order) + "&sort=" + encode(String.valueOf(sort));

        StringBuilder html = new StringBuilder();
        html.append("<div class=\"list\">\n");
        if (addActionName != null)
            html.append("<a class=\"addAction\" href=\"").append(addActionLink).append("\">").append(addActionName)
                    .append("</a>\n");
        // The table is built on its own so that the same HTML can go into the export form.
        StringBuilder table = new StringBuilder();
        table.append("<table class=\"listTable\" border=\"1\" cellspacing=\"0\" width=\"100%\">\n<tr>");
        int dataCols = dataColumnCount();
        for (int i = 0; i < title.length; i++)
        {
            table.append("<th");
            if (tableTDWidth != null && i < tableTDWidth.length)
                table.append(" width=\"").append(tableTDWidth[i]).append('"');
            if (titleAlign != null)
                table.append(" align=\"").append(titleAlign).append('"');
            table.append('>');
            // Only data columns whose title does not start with < get a sort link; titles starting
            // with < and the action title are written as given.
            if (i < dataCols && !title[i].startsWith("<"))
            {
                boolean current = String.valueOf(i + 1).equals(order);
                // With order "2" and sort "asc", title 2 links to desc and every other title to
                // asc.
                String nextSort = current && !"desc".equalsIgnoreCase(sort) ? "desc" : "asc";
                table.append("<a class=\"sort\" href=\"").append(link(selfLink, "order=" + (i + 1) + "&sort=" + nextSort))
                        .append("\">").append(title[i]).append("</a>");
                if (current)
                    table.append("desc".equalsIgnoreCase(sort) ? " &#9660;" : " &#9650;");
            }
            else
                table.append(title[i]);
            table.append("</th>");
        }
        table.append("</tr>\n");
        // Page 3 with 20 rows per page draws row indexes 40 to 59, or fewer on the last page.
        int from = (page - 1) * pageSize;
        for (int r = from; r < Math.min(from + pageSize, rows.size()); r++)
            appendRow(table, rows.get(r), dataCols);
        table.append("</table>\n");
        html.append(table);

        html.append("<div class=\"pager\">");
        if (showRealRecord)
            html.append("共 ").append(rows.size()).append(" 条记录 ");
        html.append("第 ").append(page).append('/').append(pages).append(" 页 ");
        // A link that would point to the current page is written as plain text.
        appendPageLink(html, "首页", 1, page != 1, orderParams);
        appendPageLink(html, "上一页", page - 1, page > 1, orderParams);
        appendPageLink(html, "下一页", page + 1, page < pages, orderParams);
        appendPageLink(html, "末页", pages, page != pages, orderParams);
        html.append("</div>\n");
        if (export2Excel)
            html.append("<form class=\"export\" method=\"post\" action=\"").append(exportJspPath)
                    .append("export2Excel.jsp\"><input type=\"hidden\" name=\"content\" value=\"")
                    .append(TextUtil.escapeHtml(table.toString())).append("\"><input type=\"submit\" value=\"导出Excel\"></form>\n");
        html.append("</div>\n");
        return html.toString();
    }

    private void appendPageLink(StringBuilder html, String name, int page, boolean enabled, String orderParams)
    {
        if (enabled)
            html.append("<a class=\"page\" href=\"").append(link(link(selfLink, orderParams), "pageNo=" + page))
                    .append("\">").append(name).append("</a> ");
        else
            html.append(name).append(' ');
    }

    private void appendRow(StringBuilder html, Row row, int dataCols)
    {
        StringBuilder params = new StringBuilder();
        // With code {1} and name {"id"}, the params become id= followed by column 1's value,
        // GBK-encoded.
        for (int i = 0; i < queryStringCode.length && i < queryStringName.length; i++)
            params.append(i > 0 ? "&" : "").append(queryStringName[i]).append('=')
                    .append(encode(row.getString(queryStringCode[i])));
        // The id comes from recIdColumnNo, else the first query-string column, else column 1; a
        // column beyond the row's size gives the empty string.
        int idCol = recIdColumnNo > 0 ? recIdColumnNo : (queryStringCode.length > 0 ? queryStringCode[0] : 1);
        String recId = idCol <= row.size() ? row.getString(idCol) : "";

        if (listRowFormat != null)
        {
            // Both are set before any of the hook's methods are called for this row, because those
            // methods read them.
            listRowFormat.setActionCount(actionCount());
            listRowFormat.setRow(row);
        }
        String code;
        // The first hook that is set supplies the code: ListAction4Row, then ListAction, then
        // ListRowFormatImpl; a null code counts as empty.
        if (listAction4Row != null)
            code = listAction4Row.getActionCode(row);
        else if (listAction != null)
            code = listAction.getActionCode(recId);
        else if (listRowFormat != null)
            code = listRowFormat.getActionCode();
        else
            code = "";
        if (code == null)
            code = "";
        boolean checkEnabled = true;
        if (checkActionNo > 0)
        {
            // With checkActionNo 1 and code "0110", the checkbox is disabled and "110" is left for
            // the actions; a code shorter than checkActionNo keeps the checkbox enabled and the
            // code unchanged.
            checkEnabled = checkActionNo > code.length() || code.charAt(checkActionNo - 1) == '1';
            if (checkActionNo <= code.length())
                code = code.substring(0, checkActionNo - 1) + code.substring(checkActionNo);
        }
        // When any hook is set, an action shows only if its digit is 1, and missing digits hide
        // it; with no hook, every action shows.
        boolean coded = listAction4Row != null || listAction != null || listRowFormat != null;

        String bgcolor = listRowFormat == null ? "" : listRowFormat.getBgcolor();
        html.append(bgcolor == null || bgcolor.length() == 0 ? "<tr>" : "<tr bgcolor=\"" + bgcolor + "\">");
        for (int c = 1; c <= dataCols; c++)
        {
            // Columns beyond the row's size are empty. listColFormat is applied after the row hook
            // or the default escaping.
            String value = c <= row.size()
                    ? (listRowFormat != null ? listRowFormat.formatColValues(c) : TextUtil.escapeHtml(row.getString(c))) : "";
            if (listColFormat != null)
                value = listColFormat.formatColValues(value, recId, c);
            html.append("<td>");
            // The checkbox goes in the same cell as the first column's value.
            if (c == 1 && hasCheckBox)
            {
                html.append("<input type=\"checkbox\" name=\"checkbox\" value=\"").append(TextUtil.escapeHtml(recId)).append('"');
                if (listRowFormat != null && listRowFormat.getCheckboxScript().length() > 0)
                    html.append(' ').append(listRowFormat.getCheckboxScript());
                if (!checkEnabled)
                    html.append(" disabled");
                html.append('>');
            }
            // The content link goes on the first data column, or the second when the checkbox
            // takes the first, and carries the same params as the action links; a non-empty script
            // from the row hook wins over contentScript.
            if (c == (hasCheckBox ? 2 : 1) && contentLink != null)
            {
                html.append("<a href=\"").append(link(contentLink, params.toString())).append('"');
                String script = listRowFormat != null && listRowFormat.getContentScript().length() > 0
                        ? listRowFormat.getContentScript() : contentScript;
                if (script != null)
                    html.append(' ').append(script);
                html.append('>').append(value).append("</a>");
            }
            else
                html.append(value);
            html.append("</td>");
        }
        if (actionCount() > 0)
        {
            html.append("<td>");
            for (int i = 0; i < actionCount(); i++)
            {
                // i indexes the code after any checkbox digit has been removed.
                boolean shown = coded ? i < code.length() && code.charAt(i) == '1' : true;
                if (!shown)
                    continue;
                html.append("<a class=\"action\" href=\"").append(link(actionLink[i], params.toString())).append('"');
                if (actionScript != null && i < actionScript.length && actionScript[i] != null)
                    html.append(' ').append(actionScript[i]);
                html.append('>').append(actionName[i]).append("</a> ");
            }
            html.append("</td>");
        }
        html.append("</tr>\n");
    }
}
