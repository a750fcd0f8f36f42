<div class="container">
    <text class="title">${pageName}</text>
</div>
