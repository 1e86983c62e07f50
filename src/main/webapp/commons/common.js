// 列表、树生成的 HTML 所调用的函数
function openWindowWithWH(url, width, height) {
    window.open(url, "_blank", "width=" + width + ",height=" + height + ",resizable=yes,scrollbars=yes");
}
function openWindow(url) {
    window.open(url, "_blank");
}
function selectAll(box) {
    var boxes = document.getElementsByName("checkbox");
    for (var i = 0; i < boxes.length; i++)
        if (!boxes[i].disabled)
            boxes[i].checked = box.checked;
}
