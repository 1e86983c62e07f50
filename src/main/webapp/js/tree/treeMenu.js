// TreeUtil 画出的树（div.tree 中的嵌套列表）的折叠与高亮，设置取自 div 的 data-* 属性：
// 有下级的节点前加 [-]/[+]，点击折叠、展开其下级；data-preserve-state 为 1 时在本页刷新后保持折叠状态；
// data-highlight 为 1 时用 data-highlight-bg 作背景色标出最后点击的节点。
(function () {
  if (typeof treeBrowserSupported != "undefined" && !treeBrowserSupported) return;
  function setUp(tree) {
    var key = "tree:" + location.pathname, folded = {};
    var keep = tree.getAttribute("data-preserve-state") == "1";
    if (keep) folded = JSON.parse(sessionStorage.getItem(key) || "{}");
    var items = tree.querySelectorAll("li");
    for (var i = 0; i < items.length; i++) {
      var li = items[i], sub = li.querySelector(":scope > ul");
      if (!sub) continue;
      var toggle = document.createElement("a");
      toggle.href = "#";
      toggle.className = "tree-toggle";
      li.insertBefore(toggle, li.firstChild);
      show(sub, toggle, !folded[li.getAttribute("data-id")]);
      toggle.addEventListener("click", (function (id, sub, toggle) {
        return function (e) {
          e.preventDefault();
          var open = sub.style.display == "none";
          show(sub, toggle, open);
          if (open) delete folded[id]; else folded[id] = 1;
          if (keep) sessionStorage.setItem(key, JSON.stringify(folded));
        };
      })(li.getAttribute("data-id"), sub, toggle));
    }
    if (tree.getAttribute("data-highlight") == "1") {
      var chosen = null;
      tree.addEventListener("click", function (e) {
        var link = e.target.closest("a");
        if (!link || link.className == "tree-toggle") return;
        if (chosen) chosen.style.backgroundColor = "";
        chosen = link;
        chosen.style.backgroundColor = tree.getAttribute("data-highlight-bg");
      });
    }
  }
  function show(sub, toggle, open) {
    sub.style.display = open ? "" : "none";
    toggle.textContent = open ? "[-]" : "[+]";
  }
  document.addEventListener("DOMContentLoaded", function () {
    var trees = document.querySelectorAll("div.tree");
    for (var i = 0; i < trees.length; i++) setUp(trees[i]);
  });
})();
